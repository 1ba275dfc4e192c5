package com.torvonix.common.util;

import android.content.Context;
import android.content.res.Resources;

import com.torvonix.android.zdcalendarinter.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A Gregorian calendar that also answers the Chinese lunar date of its day. get(801) is the lunar
 * year (2024 for the year that starts on 2024-02-10), get(802) the lunar month 1..12, negative for
 * a leap month (-4 is the leap fourth month), get(803) the lunar day 1..30; 805
 * (DAY_OF_MONTH + 800) is the lunar day too. The tables cover the lunar years 1900 to 2050; dates
 * and years beyond them read the nearest end of the tables.
 * <p>
 * The text methods read the names that loadNames loads from the resources; before that they give
 * numbers.
 */
public class ChineseCalendar extends GregorianCalendar {

	private static final int LUNAR_YEAR = 801;
	private static final int LUNAR_MONTH = 802;
	private static final int LUNAR_DAY = 803;
	// DAY_OF_MONTH + 800, the number the lunar wheel reads the day with
	private static final int LUNAR_DAY_OF_MONTH = 805;

	private static final int FIRST_YEAR = 1900;

	/**
	 * One entry per lunar year from 1900. Bits 0-12: the length of each month in order, the leap
	 * month in its place (1 is 30 days, 0 is 29); bits 13-16: the leap month, 0 for none; bits
	 * 17-22: the day of the Gregorian year (0 is January 1) on which the year begins. Computed from
	 * the new moons and the principal solar terms in Beijing time (local mean time before 1929).
	 */
	private static final int[] LUNAR_INFO = {
		0x3d16d2, 0x620752, 0x4c0ea5, 0x38b64a, 0x5c064b, 0x440a9b, 0x30955a, 0x56056a,
		0x400b59, 0x2a5752, 0x500752, 0x3adb25, 0x600b25, 0x480a4b, 0x32b4ab, 0x5802ad,
		0x42056b, 0x2c4b69, 0x520da9, 0x3efd92, 0x640e92, 0x4c0d25, 0x36ba4d, 0x5c0a56,
		0x4602b6, 0x2e95b5, 0x5606d4, 0x400ea9, 0x2c5e92, 0x500e92, 0x3acd26, 0x5e052b,
		0x480a57, 0x32b2b6, 0x580b5a, 0x4406d4, 0x2e6ec9, 0x520749, 0x3cf693, 0x620a93,
		0x4c052b, 0x34ca5b, 0x5a0aad, 0x46056a, 0x309b55, 0x560ba4, 0x400b49, 0x2a5a93,
		0x500a95, 0x38f52d, 0x5e0536, 0x480aad, 0x34b5aa, 0x5805b2, 0x420da5, 0x2e7d4a,
		0x540d4a, 0x3d0a95, 0x600a97, 0x4c0556, 0x36cab5, 0x5a0ad5, 0x4606d2, 0x308ea5,
		0x560ea5, 0x40064a, 0x286c97, 0x4e0a9b, 0x3af55a, 0x5e056a, 0x480b69, 0x34b752,
		0x5a0b52, 0x420b25, 0x2c964b, 0x520a4b, 0x3d14ab, 0x6002ad, 0x4a056d, 0x36cb69,
		0x5c0da9, 0x460d92, 0x309d25, 0x560d25, 0x415a4d, 0x640a56, 0x4e02b6, 0x38c5b5,
		0x5e06d5, 0x480ea9, 0x34be92, 0x5a0e92, 0x440d26, 0x2c6a56, 0x500a57, 0x3d14d6,
		0x62035a, 0x4a06d5, 0x36b6c9, 0x5c0749, 0x460693, 0x2e952b, 0x54052b, 0x3e0a5b,
		0x2a555a, 0x4e056a, 0x38fb55, 0x600ba4, 0x4a0b49, 0x32ba93, 0x580a95, 0x42052d,
		0x2c8aad, 0x500ab5, 0x3d35aa, 0x6205d2, 0x4c0da5, 0x36dd4a, 0x5c0d4a, 0x460c95,
		0x30952e, 0x540556, 0x3e0ab5, 0x2a55b2, 0x5006d2, 0x38cea5, 0x5e0725, 0x48064b,
		0x32ac97, 0x560cab, 0x42055a, 0x2c6ad6, 0x520b69, 0x3d7752, 0x620b52, 0x4c0b25,
		0x36da4b, 0x5a0a4b, 0x4404ab, 0x2ea55b, 0x5405ad, 0x3e0b6a, 0x2a5b52, 0x500d92,
		0x3afd25, 0x5e0d25, 0x480a55, 0x32b4ad, 0x5804b6, 0x4005b5, 0x2c6daa,
	};

	/**
	 * Earliest day of the month of each of the 24 solar terms, from Xiaohan (about January 5) to
	 * Dongzhi (about December 22). Two terms fall in each month.
	 */
	private static final int[] TERM_BASE = {
		5, 19, 3, 18, 5, 20, 4, 19, 5, 20, 5, 20, 6, 22, 7, 22, 7, 22, 7, 23, 7, 21, 6, 21
	};

	/**
	 * One entry per Gregorian year from 1900: two bits per term, in TERM_BASE order, added to its
	 * earliest day give the day of the month of the term in Beijing time (local mean time before
	 * 1929).
	 */
	private static final long[] TERMS = {
		0x596555955555L, 0x696996999559L, 0xa9699aa9a569L, 0xa96aaaaaaaa9L,
		0x5965559555aaL, 0x696996999559L, 0xa9699a99a569L, 0xa96aaaaaaaa9L,
		0x5965559555aaL, 0x696996999555L, 0xa9699a99a569L, 0xa96aaaa9aaa9L,
		0x5555559555a9L, 0x696596999555L, 0xa9699a999559L, 0xa96a9aa9a9a9L,
		0x5555559555a9L, 0x596596959555L, 0x69699a999559L, 0xa96a9aa9a9a9L,
		0x5555559555a9L, 0x596596955555L, 0x69699a999559L, 0xa96a9aa9a569L,
		0x5555559555a9L, 0x596596955555L, 0x696996999559L, 0xa9699aa9a569L,
		0x5415555555a9L, 0x596555955555L, 0x696996999559L, 0xa9699aa9a569L,
		0x5415555555a9L, 0x596555955555L, 0x696996999559L, 0xa9699a99a569L,
		0x5415555555a9L, 0x596555955555L, 0x696996999559L, 0xa9699a99a569L,
		0x5415555555a9L, 0x596555955555L, 0x696996999559L, 0xa9699a99a569L,
		0x5415555455a9L, 0x555555955555L, 0x696596999555L, 0xa9699a999559L,
		0x5415455454a9L, 0x555555955554L, 0x696596955555L, 0xa9699a999559L,
		0x5415455454a9L, 0x555555955554L, 0x596596955555L, 0x696996999559L,
		0x5415455450a9L, 0x555555955554L, 0x596555955555L, 0x696996999559L,
		0x541445545069L, 0x541555555554L, 0x596555955555L, 0x696996999559L,
		0x541445545069L, 0x541555555554L, 0x596555955555L, 0x696996999559L,
		0x541445445069L, 0x541555555554L, 0x596555955555L, 0x696996999559L,
		0x541445445069L, 0x541555545554L, 0x596555955555L, 0x696596999559L,
		0x541445444069L, 0x541545545554L, 0x595555955555L, 0x696596959555L,
		0x541445444069L, 0x541545545554L, 0x555555955555L, 0x696596955555L,
		0x541441444059L, 0x541545545454L, 0x555555955554L, 0x596595955555L,
		0x141441444059L, 0x541445545054L, 0x555555555554L, 0x596555955555L,
		0x141441444059L, 0x541445545014L, 0x541555555554L, 0x596555955555L,
		0x141441444059L, 0x541445445014L, 0x541555555554L, 0x596555955555L,
		0x141441444059L, 0x541445445014L, 0x541555555554L, 0x596555955555L,
		0x141441444059L, 0x541445445014L, 0x541545545554L, 0x596555955555L,
		0x141041444059L, 0x541445444014L, 0x541545545554L, 0x595555955555L,
		0x141041404059L, 0x541441444014L, 0x541545545554L, 0x555555955555L,
		0x141041400055L, 0x541441444004L, 0x541545545454L, 0x555555555554L,
		0x141000400055L, 0x141441444004L, 0x541445545054L, 0x555555555554L,
		0x041000400055L, 0x141441444004L, 0x541445445014L, 0x541555555554L,
		0x041000400055L, 0x141441444004L, 0x541445445014L, 0x541555555554L,
		0x041000400055L, 0x141441444004L, 0x541445445014L, 0x541545545554L,
		0x041000400055L, 0x141441444004L, 0x541445445014L, 0x541545545554L,
		0x041000400055L, 0x141041404004L, 0x541445444014L, 0x541545545554L,
		0x040000400055L, 0x141041400004L, 0x541441444014L, 0x541545545554L,
		0x000000000055L, 0x141000400000L, 0x541441444004L,
	};

	/** Day number (days since 1900-01-01) of each lunar new year. */
	private static final int[] NEW_YEAR_DAYS = new int[LUNAR_INFO.length];

	static {
		for (int i = 0; i < LUNAR_INFO.length; i++) {
			NEW_YEAR_DAYS[i] = toDayNumber(FIRST_YEAR + i, 0, 1) + (LUNAR_INFO[i] >>> 17);
		}
	}

	private static String[] monthNames;
	private static String[] dayNames;
	private static String[] termNames;
	private static String[] stemNames;
	private static String[] branchNames;
	private static String leapName;

	public ChineseCalendar() {
		super();
	}

	public ChineseCalendar(Date date) {
		super();
		setTime(date);
	}

	public ChineseCalendar(Calendar calendar) {
		super(calendar.getTimeZone());
		setTimeInMillis(calendar.getTimeInMillis());
	}

	/**
	 * A Gregorian date at midnight; month is 0-based as in Calendar.
	 */
	public ChineseCalendar(int year, int month, int day) {
		super(year, month, day);
	}

	/**
	 * With lunar set, month is the lunar month 1..12 (negative for the leap month) and day the
	 * lunar day; otherwise a Gregorian date with a 0-based month. Either way midnight.
	 */
	public ChineseCalendar(boolean lunar, int year, int month, int day) {
		super();
		clear();
		if (lunar) {
			int[] solar = toSolar(year, month, day);
			set(solar[0], solar[1], solar[2]);
		} else {
			set(year, month, day);
		}
	}

	@Override
	public int get(int field) {
		if (field == LUNAR_YEAR || field == LUNAR_MONTH || field == LUNAR_DAY
				|| field == LUNAR_DAY_OF_MONTH) {
			int[] lunar = toLunar(super.get(YEAR), super.get(MONTH), super.get(DAY_OF_MONTH));
			if (field == LUNAR_YEAR) {
				return lunar[0];
			}
			return field == LUNAR_MONTH ? lunar[1] : lunar[2];
		}
		return super.get(field);
	}

	/**
	 * Text of a field: the gan-zhi name of the lunar year for 801, the lunar month name for 802
	 * (with the leap prefix), the lunar day name for 803 and 805, the number for any other field.
	 */
	public String format(int field) {
		int value = get(field);
		if (field == LUNAR_YEAR) {
			return getYearName(value);
		} else if (field == LUNAR_MONTH) {
			return getMonthName(value);
		} else if (field == LUNAR_DAY || field == LUNAR_DAY_OF_MONTH) {
			return getDayName(value);
		}
		return String.valueOf(value);
	}

	/**
	 * Lunar month and day, e.g. 闰四月初五.
	 */
	public String formatLunarDate() {
		return format(LUNAR_MONTH) + format(LUNAR_DAY);
	}

	/**
	 * Loads the names that the text methods use, once.
	 */
	public static synchronized void loadNames(Context context) {
		if (monthNames == null) {
			Resources res = context.getResources();
			dayNames = res.getStringArray(R.array.lunar);
			termNames = res.getStringArray(R.array.solar_termes);
			stemNames = res.getStringArray(R.array.tiangan);
			branchNames = res.getStringArray(R.array.dizhi);
			leapName = res.getString(R.string.run);
			monthNames = res.getStringArray(R.array.monthName);
		}
	}

	/**
	 * Gan-zhi name of a lunar year, e.g. 甲辰 for 2024. Before loadNames, the year number.
	 */
	public static String getYearName(int year) {
		if (monthNames == null) {
			return String.valueOf(year);
		}
		return stemNames[(year + 2696) % 10] + branchNames[(year + 2696) % 12];
	}

	/**
	 * Name of a lunar month, negative for the leap month: 4 gives 四月, -4 闰四月. Before
	 * loadNames, the month number.
	 */
	public static String getMonthName(int month) {
		if (monthNames == null) {
			return String.valueOf(month);
		}
		String name = monthNames[Math.abs(month) - 1];
		return month < 0 ? leapName + name : name;
	}

	/**
	 * Name of a lunar day 1..30, e.g. 初五. Before loadNames, the day number.
	 */
	public static String getDayName(int day) {
		if (monthNames == null) {
			return String.valueOf(day);
		}
		return dayNames[day - 1];
	}

	/**
	 * Name of solar term 0..23, counted from Xiaohan. Needs loadNames.
	 */
	public static String getSolarTermName(int index) {
		return termNames[index];
	}

	/**
	 * The lunar year, month (negative for the leap month) and day of a Gregorian date with a
	 * 0-based month.
	 */
	public static int[] toLunar(int year, int month, int day) {
		int n = toDayNumber(year, month, day);
		int last = LUNAR_INFO.length - 1;
		int end = NEW_YEAR_DAYS[last] + yearDays(last) - 1;
		if (n < NEW_YEAR_DAYS[0]) {
			n = NEW_YEAR_DAYS[0];
		} else if (n > end) {
			n = end;
		}
		int i = last;
		while (NEW_YEAR_DAYS[i] > n) {
			i--;
		}
		int offset = n - NEW_YEAR_DAYS[i];
		int info = LUNAR_INFO[i];
		int leap = (info >>> 13) & 0xf;
		int pos = 0;
		int length = 29 + (info & 1);
		while (offset >= length) {
			offset -= length;
			pos++;
			length = 29 + ((info >>> pos) & 1);
		}
		int lunarMonth;
		if (leap == 0 || pos < leap) {
			lunarMonth = pos + 1;
		} else if (pos == leap) {
			lunarMonth = -leap;
		} else {
			lunarMonth = pos;
		}
		return new int[] { FIRST_YEAR + i, lunarMonth, offset + 1 };
	}

	/**
	 * The Gregorian year, 0-based month and day of a lunar date. A day past the end of its month
	 * runs on into the next one.
	 */
	public static int[] toSolar(int year, int month, int day) {
		int i = yearIndex(year);
		int info = LUNAR_INFO[i];
		int pos = monthPosition(info, month);
		int n = NEW_YEAR_DAYS[i] + day - 1;
		for (int p = 0; p < pos; p++) {
			n += 29 + ((info >>> p) & 1);
		}
		return fromDayNumber(n);
	}

	/**
	 * Leap month of a lunar year as a negative month number (-4 for a leap fourth month), or 0.
	 */
	public static int getLeapMonth(int year) {
		return -((LUNAR_INFO[yearIndex(year)] >>> 13) & 0xf);
	}

	/**
	 * Days (29 or 30) in a lunar month; month is 1-based, negative for the leap month.
	 */
	public static int getMonthDays(int year, int month) {
		int info = LUNAR_INFO[yearIndex(year)];
		return 29 + ((info >>> monthPosition(info, month)) & 1);
	}

	/**
	 * Day of the month of the first solar term in a Gregorian month (0-based): Xiaohan in January,
	 * Lichun in February, Jingzhe in March and so on.
	 */
	public static int getJieQiDay(int year, int month) {
		return getTermDay(year, month * 2);
	}

	/**
	 * Index 0..23 of the solar term on a Gregorian date with a 0-based month, or -1.
	 */
	public static int getSolarTerm(int year, int month, int day) {
		if (getTermDay(year, month * 2) == day) {
			return month * 2;
		} else if (getTermDay(year, month * 2 + 1) == day) {
			return month * 2 + 1;
		}
		return -1;
	}

	private static int getTermDay(int year, int index) {
		int i = Math.max(0, Math.min(TERMS.length - 1, year - FIRST_YEAR));
		return TERM_BASE[index] + (int) ((TERMS[i] >>> (index * 2)) & 3);
	}

	private static int yearIndex(int year) {
		return Math.max(0, Math.min(LUNAR_INFO.length - 1, year - FIRST_YEAR));
	}

	private static int yearDays(int index) {
		int info = LUNAR_INFO[index];
		int count = ((info >>> 13) & 0xf) == 0 ? 12 : 13;
		int days = 0;
		for (int p = 0; p < count; p++) {
			days += 29 + ((info >>> p) & 1);
		}
		return days;
	}

	// Position of a month in the year's month list: the leap month follows its namesake.
	private static int monthPosition(int info, int month) {
		int leap = (info >>> 13) & 0xf;
		int m = Math.abs(month);
		if (leap != 0 && (m > leap || (month < 0 && m == leap))) {
			return m;
		}
		return m - 1;
	}

	// Days since 1900-01-01, counted with years that start in March.
	private static int toDayNumber(int year, int month, int day) {
		int m = (month + 10) % 12;
		int y = year - m / 10;
		return 365 * y + y / 4 - y / 100 + y / 400 + (m * 306 + 5) / 10 + day - 1 - 693901;
	}

	private static int[] fromDayNumber(int n) {
		long g = n + 693901L;
		long y = (10000 * g + 14780) / 3652425;
		long d = g - (365 * y + y / 4 - y / 100 + y / 400);
		if (d < 0) {
			y--;
			d = g - (365 * y + y / 4 - y / 100 + y / 400);
		}
		long mi = (100 * d + 52) / 3060;
		int month = (int) ((mi + 2) % 12);
		int year = (int) (y + (mi + 2) / 12);
		int day = (int) (d - (mi * 306 + 5) / 10 + 1);
		return new int[] { year, month, day };
	}
}
