/*
 * Maps integer rule ids to one rule instance each, created once when the class loads, so every
 * lookup of an id returns the same object; getRule returns null for ids with no entry, such as 4,
 * 9 or 13.
 */
package com.torvonix.android.zdclock.alarm.rule;

import java.util.HashMap;
import java.util.Map;

public final class RuleRegistry {

	private static final Map<Integer, Rule> RULES = new HashMap<Integer, Rule>();

	static {
		RULES.put(3, 		new DailyRule());
		RULES.put(2, 		new WeeklyRule2());
		RULES.put(1, 		new MonthDayRule());
		RULES.put(0,		new YearMonthRule());
		RULES.put(5, 		new DailyRule2());
		RULES.put(6, 		new OnceRule());
		RULES.put(7, 		new IntervalDaysRule());
		RULES.put(8, 		new IntervalWeeksRule());
		RULES.put(10, 		new MonthlyRule());
		RULES.put(11, 		new TimesOfDayRule());
		RULES.put(12, 		new WeeklyRule());
		RULES.put(14, 		new WeekIntervalRule());
		RULES.put(15, 		new MonthWeekRule());
		RULES.put(16,		new YearlyRule());
		RULES.put(17, 		new NeverRule());
	}

	public static Rule getRule(int ruleId) {
		return RULES.get(ruleId);
	}
}
