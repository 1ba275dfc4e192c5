/*
 * Contract that every repeat rule meets: compute the next trigger, give an optional single period
 * value used to rebuild weekDays, and report whether the scheduler should handle the alarm at all.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.common.util.NetworkException;

public interface Rule {

	/**
	 * 计算闹钟的下次触发时间
	 * @throws ClockDataException 如果闹钟数据错误,也就是消息中的字段无法满足闹钟规则计算要求
	 */
	long computeNextTime(Alarm alarm) throws NetworkException, ClockDataException;

	/**
	 * 获取闹钟重复周期时间单位的数据,不适用时返回null
	 */
	Long getPeriodValue(Alarm alarm);

	/**
	 * 闹钟是否可以重复设置,一次性闹钟将返回false
	 */
	boolean isRepeating();
}
