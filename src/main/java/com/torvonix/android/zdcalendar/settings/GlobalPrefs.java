/*
 * Stores and reads app settings as static helpers, mostly on the private SharedPreferences file
 * "global" and partly on the default preferences file. Every write goes through commit(), so it is
 * saved synchronously before the method returns. Some setters have side effects: changing the
 * festival group or holiday region reloads region data, refreshes the week notification and
 * widgets, and sends a local broadcast, and changing the first day of the week also broadcasts.
 * Per-widget state uses keys with the appWidgetId appended, and clearWidgetState removes all of
 * them at once. The calendar-provider check is cached in a static field for the life of the
 * process.
 */
package com.torvonix.android.zdcalendar.settings;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.splash.UpdateStrategy;
import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.StatusNotifManager;
import com.torvonix.android.zdcalendar.event.EventUris;
import com.torvonix.android.zdcalendar.event.calendar.CalendarRepository;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.PrefsUtils;
import com.torvonix.android.zdcalendar.widget.BaseMonthlyCalendarWidget;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class GlobalPrefs {
	/**
	 * The order matters: getRingtoneUris builds URIs in this order, getNotifRingtoneTitle maps
	 * each index to the same index of R.array.internal_ringtone, and getNotifRingtone falls back
	 * to the first entry.
	 */
	public static final int[] notifRingtoneIds = new int[]{R.raw.notif_ringtone_1, R.raw.notif_ringtone_2};
	
	/**
	 * Null means the provider has not been checked yet; it is set on the first check and never
	 * reset.
	 */
	private static Boolean cachedProviderCheck;

	public static void setUpdateFromOlderVersion(Context context) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putBoolean("UpdateFromOlderVersion", true).commit();
	}

	public static long getMorningClock(Context context) {
		// Returns -1 when no value has been stored.
		return context.getSharedPreferences("global", Context.MODE_PRIVATE).getLong("morningClock", -1);
	}

	/**
	 * 是否为首次启动
	 */
	public static boolean isFirstIn(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("global", Context.MODE_PRIVATE);
		// The default is true, so a fresh install reads as a first launch until markFirstInDone
		// writes false.
		return pref.getBoolean("FirstIn", true);
	}

	/**
	 * 标识首次启动结束
	 */
	public static void markFirstInDone(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("global", Context.MODE_PRIVATE);
		pref.edit().putBoolean("FirstIn", false).commit();
	}

	public static boolean isCalendarProviderAvailable(Context context) {
		// Only the first call queries the ContentResolver; later calls return the cached Boolean.
		if (cachedProviderCheck == null) {
			boolean result;
			// Below ECLAIR the provider is reported unavailable without a query.
			if (AppConstants.sdkVersion >= Build.VERSION_CODES.ECLAIR) {
				ContentResolver cr = context.getContentResolver();
				// Acquiring the client is only a probe: a non-null client means some provider
				// answers for EventUris.CONTENT_URI, and it is released right away.
				ContentProviderClient client = cr.acquireContentProviderClient(EventUris.CONTENT_URI);
				result = client != null;
				if (client != null)
					client.release();
			} else
				result = false;
			cachedProviderCheck = result;
		}
		return cachedProviderCheck;
	}
	/**
	 * 返回节假日提醒上次显示的时间
	 */
	public static long getHolidayRemindTime(Context context) {
	    SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
	    // Returns 0 when the reminder has never been shown.
	    return sp.getLong("HolidayRemindTime", 0);
	}
	/**
	 * 设置节假日提醒的显示时间为当前时间
	 */
	public static void setHolidayRemindTime(Context context) {
	    context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
	            .putLong("HolidayRemindTime", System.currentTimeMillis()).commit();
	}
	/**
	 * 节假日是否需要提醒
	 */
	public static boolean isHolidayNeedRemind(Context context) {
	    SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
        return sp.getBoolean("HolidayNeedRemind", false);
	}
	public static void clearCurrentLocation(Context context) {
		// On a SharedPreferences editor, putString with null removes the key, so
		// getCurrentLocationCity then returns null.
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putString("CurrentLocation", null).commit();
	}
	/**
	 * 获得当前位置城市名称
	 * 如果还没进行定位，那么返回为null
	 */
	public static String getCurrentLocationCity(Context context) {
		SharedPreferences pref = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		String loc = pref.getString("CurrentLocation", null);
		if (loc != null) {
			// The location is stored as comma-separated fields and only exactly three fields
			// count; for example, "a,b,c" yields "c", while "a,b" or "a,b, " yields null. The
			// third field is returned untrimmed.
			String[] s = loc.split(",");
			if (s.length == 3 && !TextUtils.isEmpty(s[2].trim())) {
				return s[2];
			}
		}
		return null;
	}
	/**
	 * 返回主通知上次显示的时间
	 */
	public static long getMainNotifLastTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		return sp.getLong("MainNotifLastTime", 0);
	}
	/**
	 * 设置主通知上次显示时间到当前时间
	 */
	public static void setMainNotifLastTime(Context context) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
			.putLong("MainNotifLastTime", System.currentTimeMillis()).commit();
	}
	/**
	 * 获取通知声音的Uri
	 */
	public static Uri getNotifRingtone(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		// A saved URI is always used first; parse does not check that it still points to a
		// playable sound.
		String r = sp.getString("NotifRingtone", null);
		if (r != null)
			return Uri.parse(r);
		// When nothing is saved, the first built-in sound becomes the default and is persisted, so
		// later calls read it back directly.
		Uri[] ringtones = getRingtoneUris(context);
		if (ringtones != null && ringtones.length > 0) {
			Uri ringtone = ringtones[0];
			setNotifRingtone(context, ringtone);
			return ringtone;
		}
		// getRingtoneUris never returns null, so this is reached only if notifRingtoneIds is
		// empty.
		return null;
	}
	/**
	 * 获得内部声音的uri
	 */
	public static Uri[] getRingtoneUris(Context context) {
		String packageName = context.getPackageName();
		
		int length = notifRingtoneIds.length;
		Uri[] uris = new Uri[length];
		for (int i = 0; i < length; i++) {
			// Builds an android.resource URI from the package name and the raw resource id.
			uris[i] = Uri.parse("android.resource://" + packageName + "/" + notifRingtoneIds[i]);
		}
		return uris;
	}
	
	public static String getNotifRingtoneTitle(Context context) {
		Uri ringtoneUri = getNotifRingtone(context);
		if (ringtoneUri != null) {
			Uri[] builtInUris = getRingtoneUris(context);
			String[] names = null;
			// A built-in sound is matched by URI equality, and its title comes from the same index
			// of R.array.internal_ringtone, so that array must stay parallel to notifRingtoneIds.
			for (int i = 0; i < builtInUris.length; i++) {
				if (builtInUris[i].equals(ringtoneUri)) {
					names = context.getResources().getStringArray(R.array.internal_ringtone);
					return names[i];
				}
			}
			// Any other URI is resolved through RingtoneManager; if it cannot be resolved, the
			// result is null.
			Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
			return ringtone != null ? ringtone.getTitle(context) : null;
		}
		return null;
	}
	/**
	 * 获得当前雅虎城市代码
	 */
	public static String getCurrentYahooCity(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		// The default is an empty string, not null.
		return sp.getString("CurrentYahooCity", "");
	}
	public static int getCurrentCity(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		return sp.getInt("CurrentCity", 0);
	}
	/**
	 * 返回服务端各类型日程数目的分布
	 */
	public static Map getServerEventsDistribution(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("global", Context.MODE_PRIVATE);
		// A missing or empty value gives an empty map, never null.
		String json = sp.getString("ServerEventsDistribution", null);
		Map distri = new HashMap();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				String name;
				
				Iterator nameItr = obj.keys();
	    		while(nameItr.hasNext()) {
	    			name = (String) nameItr.next();
	    			// The stored JSON is a flat object of name to int. A non-int value throws
	    			// JSONException, which ends the loop and keeps the entries read so far.
	    			// Malformed JSON leaves the map empty.
	    			distri.put(name, obj.getInt(name));
	    		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return distri;
	}
	/**
	 * 返回上次选择的android日历，或者第一个android日历，或者null
	 */
	public static MCalendar getLastSelectedCalendar(Context context) {
		// The list is checked first, so with no calendars the result is null and the saved id is
		// not read.
		List<MCalendar> androidCal = CalendarRepository.of(context).getAll();
		if (androidCal.isEmpty())
			return null;
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		long lastId;
		// A negative saved id, including the -1 default, means nothing was chosen. A saved id that
		// is no longer in the list falls through to the first calendar.
		if ((lastId = sp.getLong("LastSelectedAndroidCalendar", -1)) >= 0) {
			for (MCalendar c : androidCal) {
				if (c.id == lastId)
					return c;
			}
		}
		return androidCal.get(0);
	}
	/**
	 * 获取上次保存的中国机器启动画面配置
	 * 默认只在wifi下更新
	 */
	public static UpdateStrategy getChineseSplashConfig(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		// The stored int mirrors setChineseSplashConfig: 0 is ALWAYS and 1 is ONLY_IN_WIFI. The
		// default and any unknown value give ONLY_IN_WIFI.
		int lastConfig = sp.getInt("LastChineseSplashConfig", 1);
		switch (lastConfig) {
		case 0:
			return UpdateStrategy.ALWAYS;
		case 1:
		default:
			return UpdateStrategy.ONLY_IN_WIFI;
		}
	}
	/**
	 * 节日组是否为中国大陆、香港或台湾
	 */
	public static boolean isChineseRegion(Context context) {
		String group = getFestivalGroup(context);
		// The comparison ignores case, against the literal "HK" and the country codes of
		// Locale.TAIWAN and Locale.CHINA.
		return group.equalsIgnoreCase("HK") || group.equalsIgnoreCase(Locale.TAIWAN.getCountry())
				|| group.equalsIgnoreCase(Locale.CHINA.getCountry());
	}
	/**
	 * 设置“是否有多重节日提示对话框被显示”
	 */
	public static void setMultiFestDlgShowed(Context ctx) {
		// Uses setFlag and getFlag, so the flag reads false until this is called, and nothing here
		// resets it.
		setFlag(ctx, "is_multi_fest_dlg_showed");
	}
	/**
	 * 是否有多重节日提示对话框被显示
	 */
	public static boolean isMultiFestDlgShowed(Context ctx) {
		return getFlag(ctx, "is_multi_fest_dlg_showed");
	}
	/**
	 * inter app节日是否被点击过
	 */
	public static boolean isInterAppFestivalTouched(Context context) {
		return getFlag(context, "is_inter_app_festival_touched");
	}
	/**
	 * 将inter app节日设置为点击过
	 */
	public static void setInterAppFestivalTouched(Context context) {
		setFlag(context, "is_inter_app_festival_touched");
	}
	
	private static void notifyFestivalGroupChanged(Context context) {
		//更新Notification，widget
		StatusNotifManager.getInstance().refreshWeekNotification(context);
		BaseMonthlyCalendarWidget.refreshWidgets(context, true);
		//发送广播
		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.ACTION_FESITIVAL_GROUP_CHANGED");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	public static SharedPreferences getPreferences(Context context) {
		// Exposes the same "global" file that every helper here reads and writes.
		return context.getSharedPreferences("global", Context.MODE_PRIVATE);
	}
	
	public static void setFirstDayOfWeek(Context context, int firstDayOfWeek) {
		// The value is committed before the broadcast, so receivers calling getFirstDayOfWeek see
		// the new day.
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putInt("FirstDayOfWeek", firstDayOfWeek).commit();
		//发送广播
		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.FIRST_DAY_OF_WEEK_CHANGED");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	public static void setWidgetCurrentMonth(Context context, int appWidgetId, int year, int month) {
		// getWidgetDate reads this key and treats a stored 0 as unset.
		SimpleDate currentDate = new SimpleDate(year, month, 0);
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
			.putInt("WidgetCurrentMonth_" + appWidgetId, currentDate.getPacked()).commit();
	}
	
	public static void setWidgetFocus(Context context, int appWidgetId, int position, SimpleDate date) {
		// Position and date are written in one commit so they change together; resetWidgetFocus
		// writes their unset pair.
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
			.putInt("WidgetFocusPosition_" + appWidgetId, position)
			.putInt("WidgetFocusDate_" + appWidgetId, date.getPacked()).commit();
	}
	
	public static void setWidgetTheme(Context context, int appWidgetId, String themeString) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
			.putString("WidgetTheme_" + appWidgetId, themeString).commit();
	}
	
	public static void setLastSelectedCalendar(Context context, long calendarId) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
			.putLong("LastSelectedAndroidCalendar", calendarId).commit();
	}
	
	public static void setNotifRingtone(Context context, Uri ringtoneUri) {
		// A null ringtoneUri throws NullPointerException at toString().
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
				.putString("NotifRingtone", ringtoneUri.toString()).commit();
	}
	
	public static void setChineseSplashConfig(Context context, UpdateStrategy newConfig) {
		int newConfigInt;
		// Any strategy other than ALWAYS is stored as 1, so getChineseSplashConfig reads it back
		// as ONLY_IN_WIFI.
		if (newConfig == UpdateStrategy.ALWAYS)
			newConfigInt = 0;
		else if (newConfig == UpdateStrategy.ONLY_IN_WIFI)
			newConfigInt = 1;
		else
			newConfigInt = 1;
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
				.putInt("LastChineseSplashConfig", newConfigInt).commit();
	}
	/**
	 * 设置节日组，同时负责保存一些相关信息，比如“节日名称组”；
	 * 之后广播节日组变更，并且做一些更新操作
	 * @param newGroup 国家代码
	 * @param newNameGroup 国家的本地化名称
	 */
	public static void setFestivalGroup(Context context, String newGroup, String newNameGroup) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		String currGroup = sp.getString("FestivalGroup", null);
		// If the group is unchanged, nothing happens: the name is not saved, the region is not
		// reloaded and no broadcast is sent.
		if (currGroup == null || !currGroup.equals(newGroup)) {
			// Both outdated flags are set in the same commit as the new group.
			// setCalendarAppOutdated can clear the calendar flag; no method here clears the
			// festival flag.
			sp.edit().putString("FestivalGroup", newGroup)
					.putString("festival_name_group", newNameGroup)
					//设置两个标志，标记相关App数据库已过时
					.putBoolean("CalendarAppOutdated", true)
					.putBoolean("FestivalAppOutdated", true).commit();
			
			// Region data is loaded before notifyFestivalGroupChanged, so the refreshed
			// notification and widgets run after the load has been started.
			FestivalUtil.ensureRegionLoaded(context, newGroup, false, true);
			
			notifyFestivalGroupChanged(context);
		}
	}
	
	public static void setServerEventsDistribution(Context context, Map distri) {
		String distriJson = null;
		// A null or empty map stores null, which removes the key, so getServerEventsDistribution
		// then returns an empty map.
		if (distri != null && distri.size() != 0) {
			JSONStringer js = new JSONStringer();
			try {
				js.object();
				
				String name;
	    		Iterator nameItr = distri.keySet().iterator();
	    		while(nameItr.hasNext()) {
	    			name = (String) nameItr.next();
	    			// An exception for one entry is caught and logged so the remaining keys are
	    			// still written.
	    			try {
						js.key(name).value(distri.get(name));
					} catch (Exception e) {
						e.printStackTrace();
					}
	    		}
	    		js.endObject();
	    		
	    		distriJson = js.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
			.putString("ServerEventsDistribution", distriJson).commit();
	}
	
	public static void setCalendarAppOutdated(Context context, boolean outdated) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
			.putBoolean("CalendarAppOutdated", outdated).commit();
	}
	/**
	 * 隐藏指定布局，在LayoutShowNew字段中移除指定id
	 */
	public static void hideLayouts(Context context, int... layoutIds) {
		// Rebuilds the list, keeping only the ids not in layoutIds, each followed by "_".
		int[] ids = getLayoutShowNew(context);
		boolean contains;
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < ids.length; i++) {
			contains = false;
			for (int j = 0; j < layoutIds.length; j++) {
				if (ids[i] == layoutIds[j]) {
					contains = true;
					break;
				}
			}
			if (!contains)
			sb.append(ids[i] + "_");
		}
		// Drops the trailing "_"; for example, stored "3_5_7" with 5 hidden becomes "3_7_" and
		// then "3_7". If every id is hidden, an empty string is stored.
		int len = sb.length() > 0 ? sb.length() -1 : 0;
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
			.putString("LayoutShowNew", sb.substring(0, len)).commit();
	}
	/**
	 * 获取某个开关值，并置为“关”
	 */
	public static boolean takeFlag(Context ctx, String key) {
		SharedPreferences pref = ctx.getSharedPreferences("global", Context.MODE_PRIVATE);
        // The default is true, so the first call on an unset key returns true and stores false;
        // every later call returns false.
        boolean b = pref.getBoolean(key, true);
        if(b)
            pref.edit().putBoolean(key, false).commit();
        return b;
	}
	/**
	 * 判断偏好的string array是否包含当前值
	 * @param key 偏好
	 */
	public static boolean isInStringArray(Context context, String key, String[] a) {
		// The result comes entirely from PrefsUtils.saveStringArray applied to the "global" file.
		return PrefsUtils.saveStringArray(context.getSharedPreferences("global", Context.MODE_PRIVATE),key, a);
	}
	/**
	 * 获取用户指定的每星期开始的一天
	 * 返回值和Calendar中的常量相同，比如认定周日为每周的第一天，那么当前函数会返回Calendar.SUNDAY
	 */
	public static int getFirstDayOfWeek(Context context) {
		// The result uses Calendar's day constants, with Calendar.SUNDAY as the default.
		return context.getSharedPreferences("global", Context.MODE_PRIVATE).getInt("FirstDayOfWeek", Calendar.SUNDAY);
	}
	/**
	 * 某一个功能键，一天只能用一次，判断今天是否已经试过
	 */
	public static boolean isFirstTimeToday(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		long last = sp.getLong(key, 0);
		// Checking and recording happen in one step: when the stored time is not today, the
		// current time is saved, so a second call on the same day returns false.
		boolean newOne = !DateFormatUtil.isToday(last);
		
		//记下使用时间
		if (newOne)
			sp.edit().putLong(key, System.currentTimeMillis()).commit();
		
		return newOne;
	}
	/**
	 * 返回widget当前显示的月份
	 */
	public static SimpleDate getWidgetDate(Context context, int appWidgetId) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		int packed = sp.getInt("WidgetCurrentMonth_" + appWidgetId, 0);
		// A stored 0 means no month was saved, so the widget shows the month of the current date.
		return packed == 0 ? SimpleDate.fromDate(new Date()) : new SimpleDate(packed);
	}
	public static void setFestivalNotify(Context context, boolean isNotify) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putBoolean("FestivalNotify", isNotify).commit();
	}
	
	public static void setLayoutShowNew(Context context, int[] ids) {
		StringBuilder sb = new StringBuilder();
		// Ids are joined with "_" and no trailing separator; for example, {3,5} gives "3_5", and
		// an empty array gives "".
		for (int i = 0; i < ids.length; i++) {
			sb.append(ids[i]);
			if(i < ids.length - 1)
				sb.append("_");
		}
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
			.putString("LayoutShowNew", sb.toString()).commit();
	}
	/**
	 * 获取节日组
	 * 默认与当前Locale的country相同
	 * 如果当前Locale不在提供的几个组中，那么返回第一个组
	 * @return 节日组代码
	 */
	public static String getFestivalGroup(Context context) {
		// A saved group always wins. The locale-based default below is computed on every call and
		// never saved.
		String group = context.getSharedPreferences("global", Context.MODE_PRIVATE).getString("FestivalGroup", null);
		if (group != null)
			return group;
		
		//如果没有指定节日组，将默认为当前locale对应的节日组
		List<String> groups = FestivalUtil.getCountryCodes();
		group = Locale.getDefault().getCountry();
		// If the locale's country is not one of FestivalUtil's codes, the first code is used.
		if (!groups.contains(group))
			return groups.get(0);
		return group;
	}
	/**
	 * 重置widget的焦点日期
	 */
	public static void resetWidgetFocus(Context context, int appWidgetId) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
				.putInt("WidgetFocusPosition_" + appWidgetId, -1)
				.putInt("WidgetFocusDate_" + appWidgetId, 0).commit();
	}
	/**
	 * 设置是否允许显示日程的状态通知
	 */
	public static void setEventStatusNotifEnabled(Context context, boolean isEnabled) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putBoolean("EventStatusNotifEnabled", isEnabled).commit();
	}
	/**
	 * 获取以逗号分隔保存的字符串数组
	 */
	public static String[] getStringArrayPref(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		String s = sp.getString(key, "");
		// An empty or missing value gives a zero-length array; otherwise the value is split on
		// commas.
		return s.equals("") ? new String[0] : TextUtils.split(s, ",");
	}
	/**
	 * 获取某个widget的最后焦点日期
	 * 不保证widget的当前显示月份与上次焦点日期是同一个月份
	 */
	public static SimpleDate getWidgetFocusDate(Context context, int appWidgetId) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		int date = sp.getInt("WidgetFocusDate_" + appWidgetId, 0);
		// A stored 0 means no focus date, so null is returned.
		return date == 0 ? null : new SimpleDate(date);
	}
	/**
	 * 获取节日组
	 * 如果没有保存过节日组，那么返回中国的国家代码
	 */
	public static String getFestivalGroupOrDefault(Context context) {
		String result = context.getSharedPreferences("global", Context.MODE_PRIVATE).getString("FestivalGroup", null);
		if (result != null)
			return result;
		// Unlike getFestivalGroup, this ignores the locale and falls back to Locale.CHINA's
		// country code.
		return Locale.CHINA.getCountry();
	}
	/**
	 * 设置假期区域，同时通知更新
	 */
	public static void setHolidayRegion(Context context, String region) {
		// The new value is compared with getHolidayRegion's effective value. So when nothing is
		// stored, passing the locale-derived default writes nothing and sends no notification. A
		// null region throws NullPointerException.
		if (!region.equals(getHolidayRegion(context))) {
			context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putString("holiday_region", region).commit();
			// The region is loaded before listeners are notified, as in setFestivalGroup.
			FestivalUtil.loadRegion(context, region, true);
			notifyFestivalGroupChanged(context);
		}
	}
	/**
	 * 设置是否允许显示星座的状态通知
	 */
	public static void setHoroscopeNotifEnabled(Context context, boolean isEnabled) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putBoolean("HoroscopeNotifEnabled", isEnabled).commit();
	}
	/**
	 * 返回某个widget最后一次焦点格子的位置（如果不曾点击过，那么返回-1）
	 */
	public static int getWidgetFocusPosition(Context context, int appWidgetId) {
		// Returns -1 when the widget has no focus.
		return context.getSharedPreferences("global", Context.MODE_PRIVATE).getInt("WidgetFocusPosition_" + appWidgetId, -1);
	}
	/**
	 * 返回节日组本地化名称
	 */
	public static String getFestivalGroupName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		// A saved localized name wins; otherwise the name is looked up by the group's position.
		String name = sp.getString("festival_name_group", null);
		if (name != null)
			return name;
		
		//如果没有保存名称，使用当前节日组对应的名称
		List<String> groups = FestivalUtil.getCountryCodes();
		
		String[] allNames = context.getResources().getStringArray(R.array.regions_names);
		// R.array.regions_names must be parallel to FestivalUtil.getCountryCodes(). A saved group
		// missing from that list gives index -1, which throws ArrayIndexOutOfBoundsException.
		return allNames[groups.indexOf(getFestivalGroup(context))];
	}
	/**
	 * 将某个开关偏好设置为true
	 */
	public static void setFlag(Context context, String key) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();
	}
	/**
	 * 设置升级后是否提示“以前的安排或记事可能消失”
	 */
	public static void setShowUpgradeWarning(Context context, boolean show) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putBoolean("ShowUpgradeWarning", show).commit();
	}
	/**
	 * 设置节假日是否需要提醒
	 */
	public static void setHolidayNeedRemind(Context context, boolean b) {
	    context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putBoolean("HolidayNeedRemind", b).commit();
	}
	/**
	 * 返回上次选择的假期区域；如果尚未选取，且当前国家在可选区域中，返回当前国家代码，否则返回"null"
	 */
	public static String getHolidayRegion(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		// The sentinel is the literal string "null", not Java null, so a stored "null" also counts
		// as unset.
		String defVal = "null";
		String region = sp.getString("holiday_region", defVal);
		// When unset, the device country is used if FestivalUtil lists it; otherwise the string
		// "null" is returned.
		if (region.equals(defVal) && Arrays.asList(FestivalUtil.getRegionCodes()).contains(CalendarUtils.getCountryCode())) {
			region = CalendarUtils.getCountryCode();
		}
		return region;
	}
	/**
	 * 设置当前历史页码
	 */
	public static void setConsHistory(Context context, int value) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putInt("ConsHistory", value).commit();
	}
	/**
	 * 获得某个偏好的开关状态，如果偏好不存在，返回false
	 */
	public static boolean getFlag(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		// The default is false, the opposite of takeFlag's default of true.
		return sp.getBoolean(key, false);
	}
	/**
	 * 获取某个widget的主题
	 */
	public static String getWidgetTheme(Context context, int appWidgetId) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		String theme = sp.getString("WidgetTheme_" + appWidgetId, null);
		return theme;
	}
	/**
	 * android日历数据库是否已过时，需要进行更新；
	 * 默认返回false
	 */
	public static boolean isCalendarAppOutdated(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		return sp.getBoolean("CalendarAppOutdated", false);
	}
	/**
	 * 清除某个widget的一些状态信息（比如主题，当前月份，焦点日期）
	 */
	public static void clearWidgetState(Context context, int appWidgetId) {
		// All four per-widget keys are removed in one commit. Afterwards the getters fall back to
		// a null theme, the current month, a null focus date and position -1.
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit()
				.remove("WidgetTheme_" + appWidgetId)
				.remove("WidgetCurrentMonth_" + appWidgetId)
				.remove("WidgetFocusDate_" + appWidgetId)
				.remove("WidgetFocusPosition_" + appWidgetId).commit();
	}
	/**
	 * 是否需要显示日历主界面的手势提示框
	 */
	public static boolean isShowCalendarGuide(Context context) {
		// The guide and finger hints live in the default preferences file, not in "global", so
		// getPreferences does not see them.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean("is_show_guide_calendar_main_kty", true);
	}
	/**
	 * 隐藏日历主界面的手势提示框
	 */
	public static void hideCalendarGuide(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_show_guide_calendar_main_kty", false);
		editor.commit();
	}
	/**
	 * 设置当前偏好版本
	 */
	public static void setCurrentPrefVersion(Context context, int value) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putInt("CurrentPrefVersion", value).commit();
	}
	/**
	 * 设置当前城市
	 */
	public static void setCurrentCity(Context context, int value) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putInt("CurrentCity", value).commit();
	}
	/**
	 * 是否需要显示手指左挥获取更多功能的提示
	 */
	public static boolean isShowFingerLeft(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean("PrefShowFingerLeft", true);
	}
	/**
	 * 隐藏指左挥获取更多功能的提示
	 */
	public static void hideFingerLeft(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("PrefShowFingerLeft", false);
		editor.commit();
	}
	/**
	 * 设置服务器端共账号下的日历数目
	 */
	public static void setServerCalendarCount(Context context, int value) {
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putInt("ServerCalendarCount", value).commit();
	}
	/**
	 * 是否需要显示手指上滑周日历的提示
	 */
	public static boolean isShowFingerUp(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean("PrefShowFingerUp", true);
	}
	/**
	 * 隐藏手指上滑周日历的提示
	 */
	public static void hideFingerUp(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("PrefShowFingerUp", false);
		editor.commit();
	}
	/**
	 * 隐藏生日专属的推荐按钮
	 */
	public static void hideBirthdayPref(Context context) {
		// This also writes to the default preferences file, not "global".
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("PrefShowBirthday", false);
		editor.commit();
	}
	/**
	 * 是否需要显示给日历(android)推荐摇一摇
	 */
	public static boolean isShowCalendarShakeToast(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		// The default is true, so the toast shows until it is hidden.
		return sp.getBoolean("CalendarAppShowShakeToast", true);
	}
	/**
	 * 隐藏给日历(android)推荐摇一摇的Toast
	 */
	public static void hideCalendarShakeToast(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		sp.edit().putBoolean("CalendarAppShowShakeToast", false).commit();
	}
	/**
	 * 是否需要显示给黄历推荐摇一摇
	 */
	public static boolean isShowAlmanacShakeToast(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		return sp.getBoolean("AlmanacAppShowShakeToast", true);
	}
	/**
	 * 隐藏给黄历推荐摇一摇的Toast
	 */
	public static void hideAlmanacShakeToast(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		sp.edit().putBoolean("AlmanacAppShowShakeToast", false).commit();
	}
	/**
	 * 获得被标记为“新”的界面布局
	 */
	public static int[] getLayoutShowNew(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		String layoutShowString = sp.getString("LayoutShowNew", "");
        // The value is split on "_", and any part that does not parse stays 0. An empty stored
        // string therefore reads back as {0}.
        String[] layoutShows = layoutShowString.split("_");
        int[] layoutIds = new int[layoutShows.length];
        for (int i = 0; i < layoutIds.length; i++) {
        	try{
        		layoutIds[i] = Integer.parseInt(layoutShows[i]);
        	}catch(Exception ex) {
        		continue;
        	}
        }
        return layoutIds;
	}
	/**
	 * 是否开启节日通知，默认开启
	 */
	public static boolean isFestivalNotify(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		return sp.getBoolean("FestivalNotify", true);
	}
	/**
	 * 获得上次历史版面
	 */
	public static int getConsHistory(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		// Returns -1 when no page has been saved.
		return sp.getInt("ConsHistory", -1);
	}
	/**
	 * 获取当前偏好版本
	 */
	public static int getCurrentPrefVersion(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		// Integer.MIN_VALUE when unset, so callers can tell "never set" apart from any real
		// version number.
		return sp.getInt("CurrentPrefVersion", Integer.MIN_VALUE);
	}
	/**
	 * 是否允许显示日程的状态通知，默认允许
	 */
	public static boolean isEventStatusNotifEnabled(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		// The default is true, so event notifications are on until disabled.
		return sp.getBoolean("EventStatusNotifEnabled", true);
	}
	/**
	 * 是否允许显示星座状态通知，默认禁用
	 */
	public static boolean isHoroscopeNotifEnabled(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		// The default is false, so horoscope notifications stay off until enabled.
		return sp.getBoolean("HoroscopeNotifEnabled", false);
	}
	/**
	 * 是否显示星座状态通知启用提醒
	 */
	public static boolean isShowHoroscopeNotifDialog(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		// The default is true, so the dialog shows until hideHoroscopeNotifDialog is called.
		return sp.getBoolean("ShowHoroscopeNotifDialog", true);
	}
	/**
	 * 隐藏星座状态通知启动提醒
	 */
	public static void hideHoroscopeNotifDialog(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global", Context.MODE_PRIVATE);
		sp.edit().putBoolean("ShowHoroscopeNotifDialog", false).commit();
	}
}
