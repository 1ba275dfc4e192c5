/*
 * Keeps static tables of festivals and public holidays read from per-region XML resources, and
 * answers date queries against them. loadFestivals reads each region's festival file into
 * allFestivals, gives each FestivalInfo the next date it falls on through computeCurrentDates,
 * optionally reads the region's holiday file, and merges the festivals into festivalGroups, which
 * are lists of festivals sharing one date. findFestival indexes festivalGroups one year at a time
 * into festivalsByDate, under a key built from year, category and packed month-day, and keeps at
 * most five indexed years. The public getters share these static fields; while the loaded flag is
 * false they first load the device's default region through ensureDefaultLoaded.
 */
package com.torvonix.android.calendartable.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.torvonix.android.calendartable.CountryColorIds;
import com.torvonix.android.calendartable.FestivalIconIds;
import com.torvonix.android.calendartable.HolidayArrayIds;
import com.torvonix.android.calendartable.state.DefaultState;
import com.torvonix.android.calendartable.state.DayType;
import com.torvonix.common.util.ChineseCalendar;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 此类负责维护与节假日有关的数据，并且提供公共的API，如查询节日等功能。
 */
public class FestivalUtil {

	/**
	 * Language of the festival data: Chinese when the default day type is
	 * RELATED_LOCAL, otherwise English.
	 */
	public static String language;
	/**
	 * 国家代码，遵循ISO-3166国家代码规范。
	 */
	public static String country;

	
	/**
	 * Builds the map of country code to region index on the first call and reuses it after that.
	 * The indices match the keys used by getColorRes and getIconRes: CN 1, HK 2, TW 3, US 4, DE 5,
	 * JP 6, KR 7, BR 8, GB 9, CA 10, AU 11, IN 12, MY 13, SG 14. For a code outside the map, get
	 * returns null, and unboxing that into the int result throws NullPointerException.
	 */
	public static int getCountryId(String countryCode) {
		if (countryCodes == null) {
			if (countryCodes == null) {
				countryCodes = new HashMap<String, Integer>();
				countryCodes.put(Locale.US.getCountry(), 4);
				countryCodes.put(Locale.CHINA.getCountry(), 1);
				countryCodes.put("HK", 2);
				countryCodes.put(Locale.TAIWAN.getCountry(), 3);
				countryCodes.put(Locale.GERMANY.getCountry(), 5);
				countryCodes.put(Locale.KOREA.getCountry(), 7);
				countryCodes.put(Locale.JAPAN.getCountry(), 6);
				countryCodes.put("BR", 8);//巴西
				countryCodes.put(Locale.UK.getCountry(), 9);
				countryCodes.put(Locale.CANADA.getCountry(), 10);//加拿大
				countryCodes.put("AU", 11);//澳洲
				countryCodes.put("IN", 12);//印度
				countryCodes.put("MY", 13);//马来西亚
				countryCodes.put("SG", 14);//新加坡
			}
		}

		return countryCodes.get(countryCode);
	}

	/**
	 * Returns a new list on each call, so callers may change it freely. It holds the same fourteen
	 * codes as getCountryId, but in a different order from their index numbers.
	 */
	public static List getCountryCodes() {
		List list = new ArrayList();
		list.add(Locale.US.getCountry());
		list.add(Locale.CHINA.getCountry());
		list.add("HK");
		list.add(Locale.TAIWAN.getCountry());
		list.add(Locale.GERMANY.getCountry());
		list.add(Locale.KOREA.getCountry());//韩国
		list.add(Locale.JAPAN.getCountry());//日本
		list.add("BR");//巴西
		list.add(Locale.UK.getCountry());//英国
		list.add(Locale.CANADA.getCountry());//加拿大
		list.add("AU");//澳洲
		list.add("IN");//印度
		list.add("MY");//马来西亚
		list.add("SG");//新加坡
		return list;
	}

	/**
	 * Stays null until the first call to getCountryId fills it.
	 */
	private static Map<String, Integer> countryCodes;

	static {
		// Runs once, when the class loads, so language and country reflect
		// DefaultState.defaultType at that moment only.
		if (DefaultState.defaultType == DayType.RELATED_LOCAL) {
			language = Locale.CHINESE.toString();
			country = Locale.CHINA.getCountry();
		} else {
			language = Locale.ENGLISH.toString();
			country = Locale.US.getCountry();
		}

	}

	/**
	 * Get the color resource id by the country index.
	 * 
	 * @param index
	 *            country index
	 * @return
	 */
	public static int getColorRes(final int index) {
		// Fills the array lazily, mapping region indices 1 to 14 to CountryColorIds values. Any
		// index outside that range returns 0, the SparseIntArray default for a missing key.
		if (iconIds == null) {
			iconIds = new SparseIntArray();
			iconIds.put(1, CountryColorIds.cn);	
			iconIds.put(2, CountryColorIds.hk);	
			iconIds.put(3, CountryColorIds.tw);	
			iconIds.put(4, CountryColorIds.us);	
			iconIds.put(5, CountryColorIds.de);	
			iconIds.put(6, CountryColorIds.jp);	
			iconIds.put(7, CountryColorIds.kr);	
			iconIds.put(8, CountryColorIds.br);	
			iconIds.put(9, CountryColorIds.gb);	
			iconIds.put(10, CountryColorIds.ca);	
			iconIds.put(11, CountryColorIds.au);	
			iconIds.put(12, CountryColorIds.in);				
			iconIds.put(13, CountryColorIds.my);	
			iconIds.put(14, CountryColorIds.sg);			
		}

		return iconIds.get(index);
	}

	/**
	 * Get the icon resource id by the country index.
	 * 
	 * @param index
	 *            country index
	 * @return
	 */
	public static int getIconRes(final int index) {
		// Fills the array lazily, mapping region indices 1 to 14 to FestivalIconIds values. Any
		// other index returns 0.
		if (colorIds == null) {
			
			colorIds = new SparseIntArray();			
			colorIds.put(1, FestivalIconIds.cn);	
			colorIds.put(2, FestivalIconIds.hk);			
			colorIds.put(3, FestivalIconIds.tw);	
			colorIds.put(4, FestivalIconIds.us);	
			colorIds.put(5, FestivalIconIds.de);	
			colorIds.put(6, FestivalIconIds.jp);	
			colorIds.put(7, FestivalIconIds.kr);				
			colorIds.put(8, FestivalIconIds.br);			
			colorIds.put(9, FestivalIconIds.gb);		
			colorIds.put(10, FestivalIconIds.ca);	
			colorIds.put(11, FestivalIconIds.au);	
			colorIds.put(12, FestivalIconIds.in);				
			colorIds.put(13, FestivalIconIds.my);
			colorIds.put(14, FestivalIconIds.sg);

		}
		return colorIds.get(index);
	}

	private static SparseIntArray iconIds;
	private static SparseIntArray colorIds;

	/**
	 * For example, date 120005 becomes the string "120005", its leading "12" selects region 12,
	 * and the result is FestivalIconIds.in. A value under 10000 leaves an empty prefix, and
	 * Integer.valueOf then throws NumberFormatException.
	 */
	public static int getIconForDate(int date) {
		String sDate = "" + date;
		// The digits before the last four are the icon index
		int index = Integer.valueOf(sDate.substring(0, sDate.length() - 4)).intValue();
		return FestivalUtil.getIconRes(index);
	}

	/**
	 * Get the alarm information for the given date.
	 * 
	 * @return
	 */
	public static Festival getAlarmDay(Context context, SimpleDate date) {
		// Reads alarmDays, which only loadHolidayXml fills from alarmday tags. Returns null when
		// the region's holiday file has no entry for the date.
		if (!loaded) {
			ensureDefaultLoaded(context);
		}

		return (Festival) alarmDays.get(date);
	}

	/**
	 * The name of the festival in the slot. It only gives the first festival in
	 * the slot.
	 * 
	 * @param context
	 * @param calendar
	 * @return
	 */
	@Deprecated
	public static String getFestivalName(Context context, Calendar calendar) {
		// Looks up the TRADITION_FESTIVAL category (2) with the 0-based Calendar.MONTH. Only the
		// name of the entry stored under the key is returned, so when several festivals share the
		// day, this is the first one indexed.
		FestivalInfo fest = findFestival(context, FestivalUtil.TRADITION_FESTIVAL,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		return fest == null ? null : fest.name;
	}

	/**
	 * The name of the festival in the slot. It only gives the first festival in
	 * the slot.
	 * 
	 * @param context
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	@Deprecated
	public static String getFestivalNameAt(Context context, int year, int month, int day) {
		String name = null;
		// Only a positive month is looked up; for any other month the result is null.
		if (month > 0) {
			FestivalInfo fest = findFestival(context, FestivalUtil.GENERAL_FESTIVAL, year,
					month, day);
			if (fest != null) {
				name = fest.name;
			}
		}

		return name;
	}

	/**
	 * The a list of festival in the slot. It only gives the festival in the
	 * slot by name.
	 * 
	 * @param context
	 * @param calendar
	 * @return
	 */
	public static List getFestivalList(Context context, Calendar calendar) {
		// Puts the entry's main name first, then the other names of a MultiFestivalInfo. Removing
		// the main name from the sub-list beforehand keeps it from appearing twice. Returns an
		// empty list when nothing falls on the day.
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		List names = new ArrayList();

		FestivalInfo fest = findFestival(context, FestivalUtil.TRADITION_FESTIVAL, year,
				month, day);
		if (fest != null && fest.name != null) {
			names.add(fest.name);
			if (fest instanceof MultiFestivalInfo) {
				List subNames = ((MultiFestivalInfo) fest).names;
				if (subNames.contains(fest.name)) {
					subNames.remove(fest.name);
				}
				names.addAll(subNames);
			}
		}

		return names;
	}

	/**
	 * The a list of festival in the slot. It only gives the festival in the
	 * slot by name.
	 * 
	 * @param context
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static List getFestivalNames(Context context, int year, int month, int day) {
		List names = new ArrayList();		
		// Same as getFestivalList, but for the GENERAL_FESTIVAL category (1) and only for a
		// positive month; any other month gives an empty list.
		if (month > 0) {					
			FestivalInfo fest = findFestival(context, FestivalUtil.GENERAL_FESTIVAL, year, month,
					day);
			if (fest != null && fest.name != null) {
				names.add(fest.name);
				if (fest instanceof MultiFestivalInfo) {
					List subNames = ((MultiFestivalInfo) fest).names;
					if (subNames.contains(fest.name)) {
						subNames.remove(fest.name);
					}
					names.addAll(subNames);
				}
			}
		}

		return names;
	}

	/**
	 * The name of the first festival of the special category in the slot.
	 * 
	 * @param context
	 * @param calendar
	 * @return the name, or null if there is none
	 */
	public static final String getSpecialFestivalName(Context context, Calendar calendar) {
		// Looks up the SPECIAL_FESTIVAL category (3).
		FestivalInfo fest = findFestival(context, FestivalUtil.SPECIAL_FESTIVAL,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		return fest == null ? null : fest.name;
	}

	/**
	 * The names of the festivals of the special category in the slot.
	 * 
	 * @param context
	 * @param calendar
	 * @return the names, or null if there is none
	 */
	public static final List getSpecialFestivalNames(Context context, Calendar calendar) {
		// Unlike getFestivalNames, this returns null rather than an empty list when no festival of
		// the category falls on the day.
		FestivalInfo fest = findFestival(context, FestivalUtil.SPECIAL_FESTIVAL,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		List names;
		if (fest != null && fest.name != null) {
			names = new ArrayList();
			names.add(fest.name);
			if (fest instanceof MultiFestivalInfo) {
				List subNames = ((MultiFestivalInfo) fest).names;
				if (subNames != null && subNames.contains(fest.name)) {
					subNames.remove(fest.name);
				}
				names.addAll(subNames);
			}
		} else {
			names = null;
		}

		return names;
	}

	/**
	 * Gives the festivals whose current date is at the given time.
	 * 
	 * @param context
	 * @param time
	 *            in millis
	 * @return the festivals, or null if there is none
	 */
	public static List getFestivalsOn(Context context, long time) {
		// Scans every festival in every group and compares its next date's millis with time for
		// exact equality. The caller must therefore pass the same value that SimpleDate.toMillis
		// gives for that day. Returns null, not an empty list, when there is no match.
		if (!loaded) {
			ensureDefaultLoaded(context);
		}

		List list = null;
		for (Iterator iter = festivalGroups.iterator(); iter.hasNext();) {
			List lst = (List) iter.next();

			for (Iterator iterator = lst.iterator(); iterator.hasNext();) {
				FestivalInfo fi = (FestivalInfo) iterator.next();
				if (fi.date.toMillis() == time) {
					if (list == null) {
						list = new ArrayList<FestivalInfo>();
					}
					list.add(fi);
				}
			}
		}

		return list;
	}

	/**
	 * Gives all festivals parsed last.
	 * 
	 * @param context
	 * @return
	 */
	public static List getFestivals(Context context) {
		// Returns the live list, which holds only the festivals from the region file parsed last,
		// because parseFestivalXml clears it before each parse.
		if (!loaded) {
			ensureDefaultLoaded(context);
		}
		return allFestivals;
	}

	public static List<List<FestivalInfo>> getFestivalGroups(Context context, String region) {
		// The region is used only when nothing is loaded yet, and then without holidays. Once data
		// is loaded, the current groups come back whatever region is passed.
		if (!loaded) {
			FestivalUtil.loadFestivals(context, region, false);
		}

		return festivalGroups;
	}

	/**
	 * 用于方便快速获取节假日信息
	 * 
	 * @param context
	 * @param keys
	 *            holiday key
	 * @return
	 */
	public static List getFestivalsByName(Context context, String... keys) {
		if (!loaded) {
			ensureDefaultLoaded(context);
		}

		// Runs before matching so that each returned festival carries its next date as of today.
		refreshIfStale();

		List infoList = new ArrayList();
		// For each key, at most one festival per group is added, because break leaves only the
		// inner loop. A key found in several groups therefore appears once per group.
		for (String key : keys) {
			for (Iterator iter = festivalGroups.iterator(); iter.hasNext();) {
				List fests = (List) iter.next();
				for (Iterator iterator = fests.iterator(); iterator.hasNext();) {
					FestivalInfo info = (FestivalInfo) iterator.next();
					if (TextUtils.equals(info.key, key)) {
						infoList.add(info);
						break;
					}
				}
			}
		}
		return infoList;
	}

	/**
	 * Computes each grouped festival's month-day code for the given year and files it under
	 * makeKey(year, category, code). When a key is already taken, the entry becomes, or stays, a
	 * MultiFestivalInfo that keeps the first festival and collects the later names. Callers hold
	 * the class lock, and findFestival records the year in loadedDays after this returns.
	 */
	private static synchronized void indexFestivals(int year) {

		final SparseArrayCompat<FestivalInfo> festivalMap = festivalsByDate;

		for (Iterator iterator = festivalGroups.iterator(); iterator.hasNext();) {

			List fests = (List) iterator.next();

			for (Iterator fit = fests.iterator(); fit.hasNext();) {

				FestivalInfo finfo = (FestivalInfo) fit.next();

				int dayCode = computeDayCode(year, finfo);
				int key = -1;
				// A code of zero or less, such as -1 for an unknown type, gets no key and is not
				// indexed.
				if (dayCode > 0) {
					key = makeKey(year, finfo.category, dayCode);
				}

				if (key > 0) {
					FestivalInfo oldfest = festivalMap.get(key);
					if (oldfest == null) {
						festivalMap.put(key, finfo);
					} else if (oldfest instanceof MultiFestivalInfo) {
						((MultiFestivalInfo) oldfest).addName(finfo.name);
					} else if (oldfest instanceof FestivalInfo) {
						MultiFestivalInfo mfi = new MultiFestivalInfo(oldfest);

						// When the wrapped festival has the same name, the new festival adds
						// nothing, so the name is not listed twice.
						if (!finfo.name.equals(oldfest.name)) {
							mfi.addName(finfo.name);
						}

						festivalMap.put(key, mfi);
					}
				}
			}
		}
	}

	/**
	 * Upper bound on the number of years kept in festivalsByDate at once.
	 */
	private static final int LOADED_YEARS = 5;
	/**
	 * Keys are sorted ints from makeKey. Because the year occupies the top bits, each year's
	 * entries sit in one contiguous run, which the eviction in findFestival relies on.
	 */
	private static SparseArrayCompat<FestivalInfo> festivalsByDate = new SparseArrayCompat<FestivalInfo>();
	/**
	 * Holds the years already indexed into festivalsByDate.
	 */
	private static TreeSet<Integer> loadedDays = new TreeSet<Integer>();
	/**
	 * Set by loadFestivals even when no region file was found; ensureRegionLoaded with force true
	 * loads again.
	 */
	private static boolean loaded = false;

	/**
	 * The type argument is used as the category part of the key. A year is indexed the first time
	 * it is asked for, with a second check inside the lock so that two threads do not index it
	 * twice.
	 */
	private static FestivalInfo findFestival(Context context, int type, int year,
			int month, final int day) {
		if (!loaded) {
			ensureDefaultLoaded(context);
		}

		if (!loadedDays.contains(year)) {
			synchronized (FestivalUtil.class) {
				if (!loadedDays.contains(year)) {
					indexFestivals(year);
					loadedDays.add(year);

					// Drop the first or last loaded year
					if (loadedDays.size() > LOADED_YEARS) {
						int firstDay = loadedDays.first();
						int lastDay = loadedDays.last();

						int cutDay;
						if (Math.abs(year - firstDay) > Math.abs(year - lastDay)) {
							cutDay = loadedDays.pollFirst();
						} else {
							cutDay = loadedDays.pollLast();
						}

						int startIdx = -1;
						int endIdx = -1;
						// The dropped year's entries are the keys from makeKey(cut, 0, 0) up to,
						// but not including, makeKey(cut + 1, 0, 0).
						final int startKey = makeKey(cutDay, 0, 0);
						final int finalKey = makeKey(cutDay + 1, 0, 0);

						final SparseArrayCompat<FestivalInfo> all = festivalsByDate;
						final int count = all.size();
						for (int i = 0; i < count; i++) {
							final int key = all.keyAt(i);
							if (startIdx < 0 && key >= startKey) {
								startIdx = i;
							} else if (key >= finalKey) {
								endIdx = i;
								break;
							}
						}

						// When no key of a later year follows, the run extends to the end of the
						// array.
						if (startIdx >= 0 && endIdx < 0) {
							endIdx = count;
						}
						if (startIdx >= 0 && endIdx >= 0 && startIdx < endIdx) {
							for (int i = startIdx; i < endIdx; i++) {
								all.removeAt(i);
							}
						}
					}
				}
			}
		}

		final int key = makeKey(year, type,
				SimpleDate.packMonthDay(month, day));
		return festivalsByDate.get(key);
	}

	/**
	 * Decodes the packed code: bits 5 to 11 hold the month and the low five bits the day. For
	 * example, code 163 gives (163 & 0xfe0) >> 5 = 5 and 163 & 0x1f = 3.
	 */
	public static SimpleDate getDate(int year, FestivalInfo info) {
		int code = computeDayCode(year, info);
		return new SimpleDate(year, (code & 0xfe0) >> 5, code & 0x1f);
	}

	/**
	 * Reads values in the order of the specs in parseFestivalXml. The "notification" attribute
	 * becomes subtitle and "detail" becomes description. TextUtils.split takes a regular
	 * expression, hence the escaped bar, so "3|2|1" becomes {3, 2, 1}. A part that is not a number
	 * throws NumberFormatException, which parseFestivalXml does not catch.
	 */
	private static void addFestival(Object[] values) {
		FestivalInfo fest = new FestivalInfo();
		fest.id = (Integer) values[0];
		fest.category = (Integer) values[1];
		fest.type = (Integer) values[2];
		// Decode the data part
		String sdata = (String) values[3];
		int[] idata = null;
		if (sdata != null) {
			String[] parts = TextUtils.split(sdata, "\\|");
			idata = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				idata[i] = Integer.parseInt(parts[i]);
			}
		}
		fest.data = idata;
		fest.name = (String) values[4];
		fest.key = (String) values[5];
		fest.subtitle = (String) values[6];
		fest.summary = (String) values[7];
		fest.description = (String) values[8];
		fest.calendarType = fest.type;
		// Ids are the region index times 10000 plus a number, as getIconForDate reads them.
		fest.country = fest.countryId = fest.id;
		fest.imageName = String.valueOf(fest.id);

		allFestivals.add(fest);
	}

	/**
	 * The year takes bits 16 and up, the category bits 12 to 15, and the day code bits 0 to 11.
	 * For example, year 2024, category 2 and code 1 give 132644864 | 8192 | 1 = 132653057.
	 * Category 0 with code 0 gives the lowest key of a year.
	 */
	private static final int makeKey(int year, int category,
			int dayCode) {
		return (year << (16)) | (category << 12)
				| dayCode;
	}

	/**
	 * Clears allFestivals first, so each call replaces the previous region's festivals. The
	 * festivals are added only after the whole document has been read; an XML or IO error drops
	 * everything collected from this file and leaves allFestivals empty.
	 */
	private static void parseFestivalXml(final XmlResourceParser parser) {
		allFestivals.clear();

		// 1: integer attribute, 0: string attribute
		AttributeSpec[] specs = new AttributeSpec[] { AttributeSpec.of("id",
				1), AttributeSpec.of("category", 1),
				AttributeSpec.of("type", 1),
				AttributeSpec.of("data", 0),
				AttributeSpec.of("name", 0),
				AttributeSpec.of("key", 0),
				AttributeSpec.of("notification", 0),
				AttributeSpec.of("summary", 0),
				AttributeSpec.of("detail", 0) };

		List<Object[]> all = null;
		try {
			all = new ArrayList<Object[]>();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					final String name = parser.getName();
					if (name != null && name.equals("festival")) {
						Object[] values = new Object[specs.length];
						XmlAttributeReader.readAttributes(parser, specs, values);
						all.add(values);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			all = null;
		} catch (IOException e) {
			e.printStackTrace();
			all = null;
		}

		if (all != null) {
			for (Object[] arr : all) {
				addFestival(arr);
			}
		}
	}

	/**
	 * Today's solar date and today's lunar date as of the last computeDates run. refreshIfStale
	 * compares against them to see whether the day has changed.
	 */
	private static SimpleDate lastStartDate;
	private static SimpleDate lastEndDate;

	/**
	 * Recomputes next dates only when today's solar or lunar date differs from the last run. The
	 * group lists keep their members; only each festival's date field is updated.
	 */
	public static void refreshIfStale() {
		SimpleDate now = SimpleDate.today();
		LunarDate cday = LunarDate.fromSolar(now.getYear(), now.getMonth(), now.getDay());
		SimpleDate unow = new SimpleDate(cday.year, cday.month, cday.day);

		if (!MiscUtils.objectsEqual(now, lastStartDate)
				|| !MiscUtils.objectsEqual(unow, lastEndDate)) {
			List groups = festivalGroups;

			for (Iterator iter = groups.iterator(); iter.hasNext();) {
				List festivals = (List) iter.next();
				computeCurrentDates(festivals);
			}
		}
	}

	/**
	 * Passes today's solar date as startDate and today's lunar year, month and day as endDate.
	 */
	private static synchronized void computeCurrentDates(List festivals) {
		SimpleDate today = SimpleDate.today();
		LunarDate cday = LunarDate.fromSolar(today.getYear(), today.getMonth(),
				today.getDay());
		computeDates(today, new SimpleDate(cday.year, cday.month, cday.day),
				festivals);
	}

	/**
	 * Moves each festival to the next occurrence on or after today. It compares the festival's
	 * code for the reference year with today's packed month-day. For example, a solar festival
	 * with code 1 (month 0, day 1) checked on a day with code 163 (month 5, day 3) is behind, so
	 * next year's code is used; an equal code keeps today.
	 */
	private synchronized static void computeDates(SimpleDate startDate,
			SimpleDate endDate, List festivals) {
		final int sy = startDate.getYear();
		final int sd = ((startDate.getMonth()) << 5) | startDate.getDay();
		final int ey = endDate.getYear();
		final int ed = ((endDate.getMonth()) << 5) | endDate.getDay();

		for (Iterator iter = festivals.iterator(); iter.hasNext();) {
			FestivalInfo dt = (FestivalInfo) iter.next();

			// Lunar, lunar-month and fixed festivals are compared against today's lunar date and
			// all others against today's solar date.
			boolean lunar = (dt.type == FestivalUtil.TYPE_LUNAR || dt.type == FestivalUtil.TYPE_LUNAR_MONTH
					|| dt.type == FestivalUtil.TYPE_FIXED);
			int year, compared;
			if (lunar) {
				year = ey;
				compared = ed;
			} else {
				year = sy;
				compared = sd;
			}

			int dayCode = computeDayCode(year, dt);
			if (dayCode < compared) {
				dayCode = computeDayCode(++year, dt);
			}
			int month = (int) ((dayCode & 0xfe0) >> 5);
			int day = (int) (dayCode & 0x1f);

			SimpleDate date;
			// The lunar year, month and day go into a ChineseCalendar, and its Calendar YEAR,
			// MONTH and DAY_OF_MONTH fields become the stored date.
			if (lunar) {
				ChineseCalendar cld = new ChineseCalendar(true, year,
						month - 1 + 1, day);
				int luny = cld.get(Calendar.YEAR);
				int lunm = cld.get(Calendar.MONTH) + 1;
				int lund = cld.get(Calendar.DAY_OF_MONTH);
				date = new SimpleDate(luny, lunm - 1, lund);
			} else {
				date = new SimpleDate(year, month, day);
			}

			dt.date = date;
		}

		// Stored after the loop so that refreshIfStale skips further work for the rest of the day.
		lastStartDate = startDate;
		lastEndDate = endDate;
	}

	/**
	 * Values of FestivalInfo.type. computeDayCode reads data as follows: SOLAR {1-based month,
	 * day}; LUNAR {month, day}; WEEKDAY_IN_MONTH {1-based month, nth, Calendar weekday, optional
	 * day offset}; LUNAR_MONTH {encoded month}; FIXED needs no data; EASTER {day offset}; WEEKDAY
	 * {1-based month, start day, nth, Calendar weekday}; ISLAMIC {month, day}.
	 */
	private static final int TYPE_SOLAR = 1;
	private static final int TYPE_LUNAR = 2;
	private static final int TYPE_WEEKDAY_IN_MONTH = 3;
	private static final int TYPE_LUNAR_MONTH = 4;
	private static final int TYPE_FIXED = 5;
	private static final int TYPE_EASTER = 6;
	private static final int TYPE_WEEKDAY = 7;
	private static final int TYPE_ISLAMIC = 8;

	/**
	 * Category values, placed in bits 12 to 15 of a makeKey key; the public lookups each query one
	 * of them.
	 */
	private static final int GENERAL_FESTIVAL = 1;
	private static final int TRADITION_FESTIVAL = 2;
	private static final int SPECIAL_FESTIVAL = 3;

	/**
	 * Returns the festival's month and day for the given year as a packed code, or -1 for a type
	 * not handled below. Several cases set fields of the shared static calendar and then read it
	 * back.
	 */
	private static int computeDayCode(int year, FestivalInfo fest) {
		int dayCode = -1;
		final int type = fest.type;
		final int[] data = fest.data;

		switch (type) {
		// Example for nth of 0 or more: data {5, 1, 2, Calendar.SUNDAY} in 2024 starts at May 1, a
		// Wednesday, and moves one week to May 8. It then steps forward until Sunday and reaches
		// May 12, the second Sunday. A negative nth counts back whole weeks from the start day
		// before searching the next seven days.
		case TYPE_WEEKDAY: {
			final int month = data[0] - 1;
			final int start = data[1];
			final int nth = data[2];
			final int day = data[3];
			int day_of_month;
			if (nth >= 0) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, start);

				// Force the calendar to recompute its fields
				calendar.getTimeInMillis();
				calendar.add(Calendar.DAY_OF_MONTH, (nth - 1) * 7);
				// Find the weekday
				for (int i = (nth - 1) * 7 + start; i < nth * 7 + start; i++) {
					if (calendar.get(Calendar.DAY_OF_WEEK) != day) {
						calendar.add(Calendar.DAY_OF_MONTH, 1);
					}
				}

				day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
			} else {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, start);

				// Force the calendar to recompute its fields
				calendar.getTimeInMillis();
				calendar.add(Calendar.DAY_OF_MONTH, (nth * 7));

				for (int i = nth * 7 + start; i < (nth + 1) * 7 + start; i++) {
					if (calendar.get(Calendar.DAY_OF_WEEK) != day) {
						calendar.add(Calendar.DAY_OF_MONTH, 1);
					}
				}

				day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
			}

			// The month is read back from the calendar because the search can cross into the next
			// month.
			dayCode = SimpleDate.packMonthDay(calendar
					.get(Calendar.MONTH), day_of_month);
			break;
		}

		// Lunar month and day are packed unchanged; computeDates compares them with today's lunar
		// date.
		case TYPE_LUNAR: {
			final int lmonth = data[0];
			final int lday = data[1];
			dayCode = SimpleDate.packMonthDay(lmonth, lday);
			break;
		}

		// The encoded value carries a leap flag in its lowest bit: 4 gives month 3, and 5 gives
		// leap month 3. The day is that month's length from LunarCalendar, so the festival falls
		// on the month's last day.
		case TYPE_LUNAR_MONTH: {
			final int ld = data[0];
			final boolean leapMonth = ld % 2 != 0;
			final int lmonth = ld / 2 + 1;
			int lday;
			if (leapMonth) {
				lday = LunarCalendar.leapMonthDays(year, lmonth);
			} else {
				lday = LunarCalendar.normalMonthDays(year, lmonth);
			}

			dayCode = SimpleDate.packMonthDay(
							lmonth, lday);

			break;
		}

		// The 1-based month becomes 0-based: {10, 1} gives month 9, day 1.
		case TYPE_SOLAR: {
			final int month = data[0] - 1;
			final int day = data[1];
			dayCode = SimpleDate.packMonthDay(month, day);
			break;
		}
		// Uses the GregorianCalendar DAY_OF_WEEK_IN_MONTH field, where a negative nth counts from
		// the end of the month. For example, {11, 4, Calendar.THURSDAY} gives the fourth Thursday
		// of November. An optional fourth value shifts that day by a number of days.
		case TYPE_WEEKDAY_IN_MONTH: {
			final int month = data[0] - 1;
			final int nth = data[1];
			final int weekday = data[2];
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_WEEK, weekday);
			calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, nth);
			// Force the calendar to recompute its fields
			calendar.getTimeInMillis();

			if (data.length == 4) {
				// The fourth value is an offset in days from the found weekday
				final int offset = data[3];
				dayCode = SimpleDate.packMonthDay(month,
						offset + calendar.get(Calendar.DAY_OF_MONTH));
			} else {
				dayCode = SimpleDate.packMonthDay(month,
						calendar.get(Calendar.DAY_OF_MONTH));
			}
			break;
		}
		// Lunar month 12 on the day that LunarCalendar.lastMonthDay returns for month 12 of the
		// shifted year.
		case TYPE_FIXED: {
			final int lastMonth = 12;
			final int lastDay = LunarCalendar.lastMonthDay(year + 2697, 12);
			dayCode = SimpleDate.packMonthDay(lastMonth, lastDay);
			break;
		}
		// Computes Easter Sunday with integer arithmetic. For 2024: golden 10, quarter 506,
		// century 21, skipped 15, epact 4, paschal 32, easter 32 - 1 = 31, and monthOffset 0. That
		// gives March 31 as 0-based month 2, day 31. data[0] then shifts the date by that many
		// days.
		case TYPE_EASTER: {
			final int idx = data[0];

			// Calculate Easter date
			final int golden = year % 19;
			final int quarter = year >> 2;
			final int century = quarter / 25 + 1;
			final int skipped = century * 3 >> 2;
			final int epact = (golden * 19 - (century * 8 + 5) / 25 + skipped + 15) % 30;
			final int paschal = (29578 - golden - epact * 32 >> 10) + epact;
			final int easter = paschal
					- (quarter + year % 7 - skipped + paschal + 2) % 7;
			final int monthOffset = easter >> 5;

			SimpleDate date = new SimpleDate(year, monthOffset + 3 - 1,
					easter - monthOffset * 31);

			if (idx != 0) {
				date.addDays(idx);
			}

			// Keep only month and day
			date.set(0, date.getMonth(),
					date.getDay());

			dayCode = date.getPacked();

			break;
		}
		// Estimates a hijri year for the given year and converts month and day back. The array is
		// read as day at 0, 1-based month at 1 and gregorian year at 2. When the converted year is
		// at or below the given year, it converts again from an estimate based on year + diff;
		// when it is above, from year - diff.
		case TYPE_ISLAMIC: {
			final int month = data[0];
			final int day = data[1];
			int[] date;
			final int cmpYear = year >= 2094 ? (year - 622 + (year - 622) / 32)
					- 1 : (year - 622 + (year - 622) / 32);
			date = IslamicCalendar.fromHijri(cmpYear, month, day);
			// date[2] holds the gregorian year
			int diff = Math.abs(year - date[2]);
			if (date[2] == year - diff) {
				date = IslamicCalendar.fromHijri(
						(year + diff - 622 + (diff + year - 622) / 32), month,
						day);
				dayCode = SimpleDate.packMonthDay(date[1] - 1,
								date[0]);
			} else if (date[2] == year + diff) {
				date = IslamicCalendar.fromHijri(
						(year - diff - 622 + (year - diff - 622) / 32), month,
						day);
				dayCode = SimpleDate.packMonthDay(date[1] - 1,
								date[0]);
			} else if (date[2] == year) {
				dayCode = SimpleDate.packMonthDay(date[1] - 1,
						date[0]);
			} else {
				dayCode = SimpleDate.packMonthDay(0, 0);
			}
			break;
		}
		}

		return dayCode;
	}

	/**
	 * Shared by the computeDayCode cases that need weekday arithmetic, in the default time zone
	 * and locale.
	 */
	private static final GregorianCalendar calendar = new GregorianCalendar();

	/**
	 * Raw festivals from the last parsed file; groupFestivals reads it.
	 */
	private static ArrayList allFestivals = new ArrayList();
	/**
	 * Groups from every code of one loadFestivals call, gathered across codes. Cleared at the
	 * start of each load.
	 */
	private static List festivalGroups = new ArrayList();

	/**
	 * Resource strings that the holiday_id and festival_id attributes of the holiday file index
	 * into.
	 */
	static String[] holidayNames;

	/**
	 * Keyed by SimpleDate. Filled by loadHolidayXml after resetCaches, and emptied in place on
	 * every reload.
	 */
	private static Map holidayByDate;
	private static Map festivalByDate;
	private static Map workdayNameByDate;
	private static Map workdayFestivalByDate;
	private static TreeSet holidayDates;
	private static TreeSet workdayDates;
	private static Map alarmDays;

	/**
	 * Returns the live set, which a later reload clears and refills.
	 */
	public static TreeSet getHolidayDates(Context context) {
		if (!loaded) {
			ensureDefaultLoaded(context);
		}
		return holidayDates;
	}
	
	public static TreeSet getWorkdayDates(Context context) {
		if (!loaded) {
			ensureDefaultLoaded(context);
		}
		return workdayDates;
	}	

	/**
	 * Reads only the holiday file, leaving festival data untouched. It reads again only when no
	 * holiday data exists yet or force is set.
	 */
	public static void loadRegion(Context context, String cc, boolean force) {
		if (holidayDates == null || force) {
			loadHolidayXml(context, cc);
		}
	}

	/**
	 * Ensure the festival data loaded or force reload.
	 * 
	 * @param context
	 * @param loadHolidays
	 *            whether holidays is loaded
	 */
	public static void ensureRegionLoaded(Context context, String cc,
			boolean loadHolidays, boolean force) {
		// Reloads festivals for the codes in cc when nothing is loaded yet or force is set.
		if (!loaded || force) {
			loadFestivals(context, cc, loadHolidays);
		}
	}

	/**
	 * Uses the device's default country and also loads its holidays. Checks the flag again under
	 * the lock so that only one thread loads.
	 */
	private static synchronized void ensureDefaultLoaded(Context context) {
		if (!loaded) {
			final String country = Locale.getDefault().getCountry();
			ensureRegionLoaded(context, country, true, false);
		}
	}

	/**
	 * The first call allocates the tables; later calls clear them in place, so references handed
	 * out earlier stay valid but become empty.
	 */
	private static void resetCaches() {
		if (holidayDates == null) {
			holidayDates = new TreeSet();
			holidayByDate = new HashMap();
			festivalByDate = new HashMap();
			workdayDates = new TreeSet();
			workdayNameByDate = new HashMap();
			workdayFestivalByDate = new HashMap();
			alarmDays = new HashMap();
		} else {
			holidayDates.clear();
			holidayByDate.clear();
			festivalByDate.clear();
			workdayDates.clear();
			workdayNameByDate.clear();
			workdayFestivalByDate.clear();
			alarmDays.clear();
		}
	}

	/**
	 * Reads the holidays_<code> XML resource; a code of "CN" looks for "holidays_cn". A holiday
	 * tag sets the current holiday and festival ids, and the period, workday and alarmday tags
	 * after it use those ids, so tag order in the file matters. Without a names array, period and
	 * workday tags are skipped and only alarm days are read.
	 */
	private static void loadHolidayXml(Context context, String country) {
		resetCaches();
		if (country != null) {

			String country1 = String.format("holidays_%s", country
					.toLowerCase());
			// getIdentifier returns 0 when no such resource exists, and then no XML is read.
			int xmlId = context.getResources().getIdentifier(country1, "xml",
					context.getPackageName());

			country1 = country.toLowerCase();
			boolean isChinese = DefaultState.defaultType == DayType.RELATED_LOCAL;

			int rid = 0;
			// In the Chinese mode, CN, HK and TW share one names array; otherwise each has its
			// own. Any other region gets no names.
			if (isChinese) {
				boolean isChina = country1.equalsIgnoreCase(Locale.CHINA
						.getCountry())
						|| country1.equalsIgnoreCase("HK")
						|| country1.equalsIgnoreCase(Locale.TAIWAN.getCountry());
				if (isChina) {
					rid = HolidayArrayIds.chinese;
				}

			} else {
				if (country1.equalsIgnoreCase(Locale.CHINA.getCountry())) {
					rid = HolidayArrayIds.cn;
				} else if (country1.equalsIgnoreCase("HK")) {
					rid = HolidayArrayIds.hk;
				} else if (country1.equalsIgnoreCase(Locale.TAIWAN.getCountry())) {
					rid = HolidayArrayIds.tw;
				}  
			}
			if (rid > 0) {
				holidayNames = context.getResources().getStringArray(rid);
			} else {
				holidayNames = null; 
			}
			String[] names = holidayNames;

			if (xmlId > 0) {
				XmlResourceParser parser = context.getResources()
						.getXml(xmlId);

				// Dates look like "24-10-01". With a two-digit year, SimpleDateFormat places the
				// year within the span around the time the formatter is created.
				SimpleDateFormat fmt = new SimpleDateFormat("yy-MM-dd");

				String holidayId = null;
				String festivalId = null;

				Calendar from = new GregorianCalendar();
				Calendar to = new GregorianCalendar();

				try {
					int eventType = parser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:

							break;
						case XmlPullParser.START_TAG:
							final String name = parser.getName();
							if (name.equals("holiday")) {
								holidayId = parser.getAttributeValue(null,
										"holiday_id");
								festivalId = parser.getAttributeValue(null,
										"festival_id");
							} else if (name.equals("period") && names != null) {
								from.setTime(fmt.parse(parser
										.getAttributeValue(null, "from")));
								to.setTime(fmt.parse(parser.getAttributeValue(
										null, "to")));

								// Both ends are included: a period from 24-10-01 to 24-10-07 adds
								// seven days to each table.
								while (from.getTimeInMillis() <= to
										.getTimeInMillis()) {
									holidayDates.add(SimpleDate.fromCalendar(from));
									// The id attributes are indexes into names. A non-numeric id
									// throws NumberFormatException, which is not among the caught
									// exceptions; finally still closes the parser.
									holidayByDate.put(SimpleDate.fromCalendar(from), names[Integer
											.parseInt(holidayId)]);
									festivalByDate.put(SimpleDate.fromCalendar(from), names[Integer
											.parseInt(festivalId)]);
									from.add(Calendar.DAY_OF_MONTH, 1);
								}
							} else if (name.equals("workday") && names != null) {
								Date date = fmt.parse(parser.getAttributeValue(null,
										"date"));

								workdayDates.add(SimpleDate.fromDate(date));
								workdayNameByDate.put(SimpleDate.fromDate(date), names[Integer
										.parseInt(holidayId)]);
								workdayFestivalByDate.put(SimpleDate.fromDate(date), names[Integer
										.parseInt(festivalId)]);
								
							} else if (name.equals("alarmday")) {
								Date date = fmt.parse(parser.getAttributeValue(null,
										"date"));
								final Festival fest = new Festival();
								// Only the raw holiday id string and the numeric type attribute
								// are kept for an alarm day, not a name.
								fest.holidayId = holidayId;
								fest.type = Integer.parseInt(parser
										.getAttributeValue(null, "type"));
								alarmDays.put(SimpleDate.fromDate(date), fest);
							}
							break;
						default:
							break;
						}
						eventType = parser.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} finally {
					parser.close();
				}

			}
		}

	}

	/**
	 * Load the festival data for the given region codes.
	 * 
	 * @param context
	 * @param cc
	 *            region codes, separated by ","
	 */
	private static synchronized void loadFestivals(Context context, String cc,
			boolean loadHolidays) {
		// cc may list several codes, such as "CN,HK". A null cc does nothing and leaves loaded
		// unchanged.
		if (cc != null) {
			List codes = new ArrayList();
			if (cc.contains(",")) {
				codes = Arrays.asList(cc.split(","));
			} else {
				codes.add(cc);
			}

			// Clears the index, the indexed years and the groups, so the first later query indexes
			// again from the new groups.
			festivalsByDate.clear();
			loadedDays.clear();
			festivalGroups.clear();

			Iterator it = codes.iterator();
			while (it.hasNext()) {
				String code = (String) it.next();
				// Allocates the holiday tables even when no holiday file is read, so the holiday
				// getters return empty sets rather than null.
				if (holidayDates == null) {
					resetCaches();
				}

				boolean chinese = DefaultState.defaultType == DayType.RELATED_LOCAL;

				String country = "festivals_%s";
				// The Chinese mode reads festivals_chinese_<code>; otherwise it reads
				// festivals_<code>.
				if (chinese) {
					country = "festivals_chinese_%s";
				}
				String cc1 = String.format(country, code.toLowerCase());
				int xmlId = context.getResources().getIdentifier(cc1, "xml",
						context.getPackageName());

				boolean parsed = false;
				if (xmlId > 0) {
					final XmlResourceParser parser = context.getResources()
							.getXml(xmlId);
					try {
						FestivalUtil.parseFestivalXml(parser);
					} finally {
						parser.close();
					}
					// Dates must be set here, before groupFestivals compares them.
					FestivalUtil.computeCurrentDates(allFestivals);
					parsed = true;
				}

				// loadHolidayXml resets the holiday tables on each call, so with several codes
				// only the last parsed region's holidays remain.
				if (parsed && loadHolidays && code != null) {
					FestivalUtil.loadHolidayXml(context, code);
				}

				if (parsed) {
					festivalGroups = groupFestivals(festivalGroups);
				}
			}

			loaded = true;
		}
	}

	/**
	 * Appends each festival to the first group whose first member has the same date millis, or
	 * starts a new group for it. Every festival must already have a date, or the comparison throws
	 * NullPointerException.
	 */
	private static List groupFestivals(List groups) {
		for (Iterator iter = allFestivals.iterator(); iter.hasNext();) {
			FestivalInfo fest = (FestivalInfo) iter.next();
			boolean found = false;

			for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
				List subs = (List) iterator.next();
				FestivalInfo sub = (FestivalInfo) subs.get(0);
				if (sub.date.toMillis() == fest.date.toMillis()) {
					subs.add(fest);
					found = true;
					break;
				}
			}

			if (!found) {
				List subs = new ArrayList();
				subs.add(fest);
				groups.add(subs);
			}
		}
		return groups;
	}

	/**
	 * Returns a new array each time: the three regions that have their own holiday names.
	 */
	public static String[] getRegionCodes() {
		return new String[] { Locale.CHINA.getCountry(),
				Locale.TAIWAN.getCountry(), "HK" };
	}

	/**
	 * One festival of a region's festival file, with the date it falls on next.
	 */
	public static class FestivalInfo implements Parcelable {
		/**
		 * Lets Parcel rebuild a FestivalInfo from the order written by writeToParcel.
		 */
		public static final Parcelable.Creator CREATOR = new FestivalInfoCreator();

		public Integer id;
		/** 1: found by lunar date, 2: festival, 3: observance; see findFestival */
		public int category;
		/** One of the TYPE_ constants; it says how data gives the date. */
		public int type;
		/**
		 * A copy of type, made in addFestival.
		 */
		public int calendarType;
		/**
		 * addFestival sets both country and countryId to the id.
		 */
		public int country;
		public int countryId;
		public int[] data;
		/** The next date the festival falls on, from today; set by computeDates. */
		public SimpleDate date;
		public String name;
		public String key;
		public String summary;
		public String subtitle;
		public String description;
		/**
		 * The id as a decimal string, set in addFestival.
		 */
		public String imageName;

		@Override
		public int describeContents() {
			// No file descriptors are written, so no flags apply.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// FestivalInfoCreator reads the fields back in this order.
			dest.writeInt(id);
			// id is unboxed, and date must already be set by computeDates; a null in either throws
			// NullPointerException.
			dest.writeInt(category);
			dest.writeInt(type);
			dest.writeInt(calendarType);
			dest.writeInt(country);
			dest.writeInt(countryId);
			dest.writeIntArray(data);
			dest.writeInt(date.getPacked());
			dest.writeString(name);
			dest.writeString(key);
			dest.writeString(summary);
			dest.writeString(subtitle);
			dest.writeString(description);
			dest.writeString(imageName);
		}
	}
}
