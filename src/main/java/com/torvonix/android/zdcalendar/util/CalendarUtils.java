/*
 * Static helpers for a calendar app, mostly stateless, around one shared cache: public static
 * string arrays that loadStringResources fills once from the app's resources. The week, month and
 * lunar formatters call that loader before indexing the arrays, so they work in any call order.
 * The lunar formatters read year, month and day from a ChineseCalendar, where a negative month
 * adds the "run" resource text before the month name. Festival splash lookup first checks a
 * festival cache directory, then finds a matching image in the SplashManager image directory,
 * copies it into that cache and stores its URL in the "splash_pref" preferences for
 * getFestivalSplashUrl. The remaining methods wrap intents, device and locale queries,
 * soft-keyboard control, shortcuts and stats events.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.common.FileHashUtil;
import com.torvonix.android.common.device.DeviceTypes;
import com.torvonix.android.common.splash.SplashEntry;
import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.common.splash.UpdateStrategy;
import com.torvonix.android.common.utils.AssetUtils;
import com.torvonix.android.common.utils.Base64Utils;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.DeviceUtils;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.android.zdcalendar.DownloadingActivity;
import com.torvonix.android.zdcalendar.UserClipPictureActivity;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.common.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The string-array fields below stay null until loadStringResources runs, so code outside this
 * class should reach them through a method that calls it first rather than read them directly.
 */
public final class CalendarUtils {
    /**
     * Tag for the debug lines that formatLunarFullDate writes when a lunar index is out of range.
     */
    public static String LOG_TAG = "util";
    public static boolean initialized = false;
    /**
     * Indexed with a 1-based day minus one, so lunar day 1 reads element 0.
     */
    public static String[] lunarDays;
    public static String[] lunarMonthNames;
    public static String[] solarTerms;
    public static String[] traditionalFestivals;
    public static String[] nonTraditionalFestivals;
    /**
     * Filled from the same monthName array as lunarMonthNames; the lunar formatters index this one
     * with a 1-based month minus one.
     */
    public static String[] monthNames ;
    /**
     * Indexed with Calendar.DAY_OF_WEEK minus one, so Sunday (1) reads element 0 and Saturday (7)
     * reads element 6; daysOfWeek and simpleWeekNames use the same scheme.
     */
    public static String[] weekNames;
    public static String[] daysOfWeek;

    /**
     * Unlike monthNames, this array is indexed directly with a 0-based month.
     */
    public static String[] monthArray;
    // 短名星期
    public static String[] simpleWeekNames;

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel for positive values: 3 dp at density
     * 1.5 gives 4.5 + 0.5 = 5.0, so 5, where plain truncation would give 4.
     */
    public static int dpToPx(Context context, float dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * dp + 0.5f) ;
    }
    /**
     * Country of the default locale only, such as "TW"; the SIM or network country is not
     * consulted.
     */
    public static String getCountryCode() {
            return Locale.getDefault().getCountry();
    }
    /**
     * @param dayOfWeekIndex
     *            1-7
     */
    public final static String getWeekNameByIndex(Context context, int dayOfWeekIndex) {
        // dayOfWeekIndex uses Calendar.DAY_OF_WEEK numbering, so 1 is Sunday; an index of 0 or
        // less gives a negative position and throws ArrayIndexOutOfBoundsException.
        loadStringResources(context, false);
        return weekNames[dayOfWeekIndex - 1];
    }
    /**
     * Same 1-based indexing as getWeekNameByIndex, but it reads the short names.
     */
    public final static String getShortWeekName(Context context, int dayOfWeekIndex) {
        loadStringResources(context, false);
        return simpleWeekNames[dayOfWeekIndex - 1];
    }
    /**
     * month0 is 0-based and day is 1-based: month0 4 and day 9 give "5", the month text, "9" and
     * the day text.
     */
    public static String formatMonthDay(Context context, int month0, int day) {
        loadStringResources(context, false);
        return (month0 + 1) + context.getString(R.string.month) + day
                + context.getString(R.string.day);
    }
    /**
     * 通过uri或者intent获取文件路径
     * <p>
     * 若uri不为NULL则以此为准，否则再判断intent是否为NULL
     *
     * @return 若不存在，则返回空字符串
     */
    public static String getFilePathFromUri(Context context, Uri uri, Intent intent) {
        // The empty string, not null, is returned whenever no path is found.
        String str = "";
        ContentResolver resolver = context.getContentResolver();
        if (uri != null) {

            // Queries every column of the row; the Uri takes priority, and the intent is not
            // consulted even when this query finds nothing.
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    // Only the second column is read, so the result depends on the provider's
                    // column order; a cursor with no rows or a single column leaves the result
                    // empty.
                    if (cursor.moveToFirst() && cursor.getColumnCount() > 1) {
                        str = cursor.getString(1);
                    }
                } finally {
                    // Closing in finally releases the cursor even when getString throws.
                    cursor.close();
                }
            } else {
                str = "";
            }

        } else if (intent != null) {

            Uri path = intent.getData();
            if (path != null && ApiParams.isNonEmpty(path.getPath())) {
                str = path.getPath();
            }
        }
        return str;
    }

    public static String formatSolarDate(Context context, ChineseCalendar ccal) {
        loadStringResources(context, false);
        // The pattern comes from a string resource, so field order and separators follow the
        // current locale's resources.
        return DateUtils.formatDate(ccal.getTime(), context.getString(R.string.date_pattern_yy_mm_dd));
    }

    public static final String getWeekdayName(Context context, Calendar calendar) {
        loadStringResources(context, false);
        // Same table as getWeekdayNameByIndex, here indexed from the calendar's DAY_OF_WEEK.
        return daysOfWeek[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 去掉 \ % " & 字符
     */
    public static String removeSpecialChars(String text) {
        // Text without any of the four characters is returned as the same object; otherwise it is
        // rebuilt, e.g. "a&b%c" becomes "abc". A null text throws NullPointerException at the
        // first contains call.
        if (text.contains("\\") || text.contains("%") || text.contains("\"") || text.contains("&")) {
            String result = "";
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) != '\\' && text.charAt(i) != '&' && text.charAt(i) != '%'
                        && text.charAt(i) != '"') {
                    result = result + text.charAt(i);
                }
            }
            text = result;
        }
        return text;
    }

    /**
     * 用参数依次替换 {0}、{1} ... 占位符
     */
    public static String formatPlaceholders(String text, String... args) {
        // Replacements are literal and run in order, so text inserted for an earlier index is
        // searched again: "{0}" with args "{1}" and "x" ends as "x". Placeholders without a
        // matching argument stay in the text, and a null argument throws NullPointerException.
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", args[i]);
        }
        return text;
    }

    public static final String formatDate(Calendar calendar) {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public static final String getWeekName(Calendar calendar, Context context) {
        loadStringResources(context, false);
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK runs 1 to 7, so the index is 0 to 6; the clamp only maps a negative index to
        // the first name.
        int safeIndex = index >= 0 ? index : 0;
        return weekNames[safeIndex];
    }

    public static void initResources(Context context) {
        loadStringResources(context, false);
    }

    /**
     * lunarDays alone marks the cache as loaded, so later calls reuse the arrays from the first
     * context's resources (including its language) until a call passes isReload as true.
     */
    public static void loadStringResources(Context context, boolean isReload) {
        if (CalendarUtils.lunarDays == null || isReload) {
            CalendarUtils.lunarDays = context.getResources().getStringArray(R.array.lunar);
            CalendarUtils.lunarMonthNames = context.getResources().getStringArray(R.array.monthName);
            CalendarUtils.solarTerms = context.getResources().getStringArray(R.array.solar_termes);
            CalendarUtils.traditionalFestivals = context.getResources().getStringArray(
                    R.array.traditional_festival);
            CalendarUtils.nonTraditionalFestivals = context.getResources().getStringArray(
                    R.array.non_traditional_festival);
            CalendarUtils.monthArray = context.getResources().getStringArray(R.array.montharray);
            CalendarUtils.monthNames = context.getResources().getStringArray(R.array.monthName);
            CalendarUtils.weekNames = context.getResources().getStringArray(R.array.weekname);
            CalendarUtils.daysOfWeek = context.getResources().getStringArray(R.array.days_of_week);
            CalendarUtils.simpleWeekNames = context.getResources().getStringArray(
                    R.array.simple_weekname);
        }
    }

    public static boolean isLightColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Tests the HSV value (brightness) channel only, not hue or saturation: gray 0xFF888888
        // has value 136/255, about 0.53, so it counts as light.
        return hsv[2] > 0.5f;
    }

    public static boolean isSameDay(long timeInMillis) {
        // Compares year, month and day of the given instant with the current time, both in the
        // default time zone, so the result can change when the zone changes.
        Calendar userDateCal = Calendar.getInstance();
        userDateCal.setTimeInMillis(timeInMillis);

        Calendar cal = Calendar.getInstance();
        return (userDateCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH))
                && (userDateCal.get(Calendar.DATE) == cal.get(Calendar.DATE))
                && (userDateCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR));
    }

    public static boolean showDialogSafely(Dialog dialog) {
        boolean isSafe = true;
        try {
            // show() throws BadTokenException when the window token is no longer valid, e.g. the
            // owning activity is finishing; the caller gets false instead of a crash.
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            isSafe = false;
        }
        return isSafe;
    }

    public static boolean hasAppWidgetInstances(Context context, Class<?> clazz) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Looks up ids only for the provider class passed in, so widgets from other providers are
        // not counted.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, clazz));
        return appWidgetIds.length > 0;
    }

    /**
     * 根据包名判断应用是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Collects every installed package name and then checks membership, so each call walks the
        // whole installed list.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    public static boolean isSameSet(Set<String> set1, Set<String> set2) {
        // Identity covers two nulls or the same object; after the size check, finding every
        // element of set2 in set1 proves the sets equal.
        if (set1 == set2) {
            return true;
        }
        if (set1 == null || set2 == null || set1.size() != set2.size()) {
            return false;
        }

        for (String item : set2) {
            if (!set1.contains(item)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Whether or not model name contains text
     */
    public static boolean isModelMatch(String[] names) {
        // Case-insensitive substring test: model "SM-G900F" matches the name "g900"; an empty
        // names array gives false.
        String lowerCaseName = DeviceUtil.getModel().toLowerCase();

        for (String name : names) {
            if (lowerCaseName.contains(name.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the passed calendar's time to 12:00:00.000, so the caller's object is changed. Tomorrow
     * gives 1 and yesterday -1; the division rounds to the nearest whole day.
     */
    public static long dayDifferenceFromNow(Calendar calendar) {
        Calendar cn = Calendar.getInstance();
        cn.set(Calendar.HOUR_OF_DAY, 12);
        cn.set(Calendar.MINUTE, 0);
        cn.set(Calendar.SECOND, 0);
        cn.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // 86400000 毫秒为一天
        return Math.round((calendar.getTimeInMillis() - cn.getTimeInMillis()) / 86400000.0);
    }

    public static String getDisplayLocaleName() {
        // Name of the default locale written in that locale's own language, e.g. "English (United
        // States)" for en_US.
        return Locale.getDefault().getDisplayName();
    }

    /**
     * 获取对应序号的星期名
     */
    public final static String getWeekdayNameByIndex(Context context, int index) {
        loadStringResources(context, false);
        // index is 1-based, so 1 reads the first element of daysOfWeek.
        return daysOfWeek[index - 1];
    }

    public static String formatLunarMonthDay(Context context, int month1, int day) {
        loadStringResources(context, false);
        // Both arguments are 1-based: month1 1 with day 15 joins monthNames[0] and lunarDays[14].
        return monthNames[month1 - 1] + lunarDays[day - 1];
    }

    /**
     * format lunar date
     */
    public static String formatLunarFullDate(Context context, ChineseCalendar ccal) {
        loadStringResources(context, false);
        // 801、802、803 分别为农历年、月、日字段
        int year = ccal.get(801);
        // Field 802 is negative for a leap month; abs here drops that sign, so the result carries
        // no "run" prefix as formatLunarMonth gives.
        int month = Math.abs(ccal.get(802));
        int day1 = ccal.get(803);

        String lunarDate = null;
        try {
            lunarDate = year + context.getString(R.string.year) + monthNames[month - 1]
                    + lunarDays[day1 - 1];
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "monthIndex=" + (month - 1));
            Log.d(LOG_TAG, "dayIndex=" + (day1 - 1));

            // Fallback when the month or day lies outside the loaded arrays: the same date written
            // with plain numbers and the year, month and day resource texts.
            lunarDate = year + context.getString(R.string.year) + month
                    + context.getString(R.string.month) + day1
                    + context.getString(R.string.day);
        }

        return lunarDate;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;

        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            // Reports true as soon as any listed network is in CONNECTED state, whatever its type.
            NetworkInfo[] info = conn.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }
            }
        }
        return connected;
    }

    public static String getWeekNameOfDay(Context context, Calendar cal) {
        loadStringResources(context, false);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Same lookup as getWeekName but without the clamp on the index.
        return weekNames[dayOfWeek - 1];
    }

    public static String getDeviceInfo(Context context) {
        return DeviceUtils.getInfo(context);
    }

    public static void launchAppByPackage(Context context, String packageName) {
        // Below SDK level 4 this method does nothing.
        if (AppConstants.sdkVersion >= 4) {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // An uninstalled package stops the launch quietly after printing the trace.
                return;
            }

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(info.packageName);

            // Create a list of each package's MAIN activities.
            List<ResolveInfo> list = manager.queryIntentActivities(resolveIntent, 0);

            Iterator<ResolveInfo> iter = list.iterator();
            // Only the first launcher activity found is started; a package without one is not
            // launched.
            if (iter.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) iter.next();
                if (resolveInfo != null) {
                    Intent intent1 = new Intent(Intent.ACTION_MAIN);
                    intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent1.setComponent(new ComponentName(resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name));
                    context.startActivity(intent1);
                }
            }
        }
    }

    public static boolean isChineseLocale() {
        // Locale.CHINESE is "zh", so simplified and traditional Chinese locales both match because
        // only the language is compared.
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.toString());
    }


    public static String getChannelName(Context context) {
        return context.getString(R.string.channel);
    }

    public static String formatLunarMonth(Context context, int month) {
        loadStringResources(context, false);
        // Positive months map to a plain name, negative months add the "run" text before the name,
        // and 0 gives the empty string.
        if (month > 0) {
            return monthNames[month - 1];
        } else if (month < 0) {
            return context.getString(R.string.run) + monthNames[Math.abs(month) - 1];
        }
        return "";
    }

    public static String formatLunarMonthDayWithRun(Context context, ChineseCalendar ccal) {
        loadStringResources(context, false);
        int month = ccal.get(802);
        int day = ccal.get(803);
        String strMonthAndDay = "";
        try {
            // An out-of-range month or day leaves the text empty; a negative month still gets the
            // "run" prefix below, so the prefix alone can be returned.
            strMonthAndDay = monthNames[Math.abs(month) - 1] + lunarDays[day - 1];
        } catch (IndexOutOfBoundsException e) {
        }

        if (month < 0) {
            strMonthAndDay = context.getString(R.string.run) + strMonthAndDay;
        }
        return strMonthAndDay;
    }

    /**
     * Identifiers or counts that cannot be read are sent as null or -1; any other exception
     * abandons the email silently. NEW_TASK lets this start from a non-activity context. The body opens with blank
     * lines, leaving room to type above the appended device details.
     */
    public static void sendFeedbackEmail(Context context, String crashLog) {
        try {
            String name = context.getResources().getString(R.string.guidepage_app);
            Intent i = new Intent(Intent.ACTION_SEND);
            // The chooser lists apps that accept ACTION_SEND with this MIME type.
            i.setType("plain/text");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"service@mail.example"});
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = null;
            String imei = null;
            try {
                // Reading these identifiers needs a phone-state permission; without it the
                // SecurityException leaves them null, and "null" is written into the body.
                imsi = tMgr.getSubscriberId();
                imei = tMgr.getDeviceId();
            } catch (SecurityException e) {
            }
            int ec = -1;
            int rc = -1;
            try {
                // Null bounds count every event and every reminder; the pair is written as
                // "EC:events/reminders".
                ec = (EventQueryFactory.getEventSource(context).countEvents(null, null));
                rc = (EventQueryFactory.getReminderSource(context).countEvents(
                        (SimpleDate) null, (SimpleDate) null));
            } catch (Exception e) {
            }
            StringBuilder body = new StringBuilder("\n\n\n")
                    .append(context.getResources().getString(R.string.tips))
                    .append("\nROM:").append(DeviceUtil.getRom())
                    .append("\nAPI:").append(DeviceUtil.getApiLevel())
                    .append("\nModel:").append(DeviceUtil.getModel())
                    .append("\nCountry:").append(DeviceUtil.getCountry(context))
                    .append("\nIMEI:").append(imei).append("\nIMSI:").append(imsi)
                    .append("\nEC:").append(ec).append("/").append(rc);

            i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.str_feedback_default_content_title, name));

            // The crash log is added only when non-empty, after the device lines.
            if (!TextUtils.isEmpty(crashLog)) {
                body.append("\ncrash log:\n");
                body.append(crashLog);
            }
            i.putExtra(Intent.EXTRA_TEXT, body.toString());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(i, context.getString(R.string.str_select_email_client)));

        } catch (Exception e) {
        }
    }
    public static boolean isTaiwanOrHongKong() {
        String country = Locale.getDefault().getCountry();
        // TextUtils.equals accepts null, so an unset country simply gives false.
        return TextUtils.equals(country, "TW") || TextUtils.equals(country, "HK");
    }

    public static String formatLunarYearMonthDay(Context context, ChineseCalendar ccal) {
        loadStringResources(context, false);
        // Fields 801, 802 and 803 are read as year, month and day; year 2023, month -2 and day 1
        // yield the year, the year text, the run text, monthNames[1] and lunarDays[0].
        int year = ccal.get(801);
        int month = ccal.get(802);
        int day1 = ccal.get(803);

        String lunarDate = "";
        try {
            String runText = "";
            if (month < 0) {
                runText = context.getString(R.string.run);
            }

            lunarDate = year + context.getString(R.string.year) + runText
                    + monthNames[Math.abs(month) - 1] + lunarDays[day1 - 1];
        } catch (IndexOutOfBoundsException e) {
        }

        return lunarDate;
    }

    /**
     * 获取农历日对应名称
     *
     * @param index 从 1 开始的序号
     */
    public static String getLunarDayName(Context context, int index) {
        loadStringResources(context, false);
        // index 1 reads the first lunar day name; 0 or less throws.
        return lunarDays[index - 1];
    }

    public static String readAssetText(Context context, String fileName){
        AssetManager am = context.getResources().getAssets();
        String disclaimer = null;
        try {
            // Any IOException from opening or reading the asset is printed and null is returned.
            disclaimer = IoUtils.readToString(am.open(fileName,
                    AssetManager.ACCESS_BUFFER));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return disclaimer;
    }

    /**
     * 收起状态栏
     */
    public static void collapseStatusBar( Context context ){
        // The manager is looked up by the service name "statusbar", and its class and collapse
        // method by name at runtime, so a device without them ends in one of the caught
        // exceptions, which are only printed.
        Object statusBarManager = context.getSystemService("statusbar");
        Method collapse;

        try {
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            collapse = statusbarManager.getMethod("collapse");
            collapse.invoke(statusBarManager);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static Typeface loadTypeface(Context context, String path){
        // Requests for the same path share one Typeface through ResourceCache; only a miss loads
        // the font from BitmapUtils.
        Typeface typeface = (Typeface)ResourceCache.getByKey(path);
        if(typeface == null){
            typeface = BitmapUtils.loadTypeface(context, path);
            ResourceCache.put(path, typeface);
        }
        return typeface;
    }

    public static String getMonthArrayName(Context context, int month0) {
        loadStringResources(context, false);
        // month0 is 0-based and used directly as the index.
        return monthArray[month0];
    }


    public static void scheduleSoftInputToggle(final Context context){
        // Each call creates a new Timer; the task runs on that timer's thread after 500 ms.
        new Timer().schedule(new SoftInputToggleTask(context), 500);
    }

    public static void overrideTransition(Activity act) {
        // The slide animations are applied only when sdkVersion is at least 5; otherwise the
        // system default transition is kept.
        if (AppConstants.sdkVersion >= 5) {
            act.overridePendingTransition(R.anim.page_in, R.anim.page_out);
        }
    }

    public static File getFestivalSplashFile(Context context, String festivalName){
        File file = null;
        File splashDir = new File(AssetUtils.getStoragePath(".zdcalendarinter/festival_splash"));
        // mkdir creates only the last directory, so it fails when the parent storage path is
        // missing, and the lookup then returns null.
        if(!splashDir.exists()){
            splashDir.mkdir();
        }
        if (splashDir.isDirectory()) {
            for (String name : splashDir.list()) {
                // A cached copy is found only by an exact match between file name and festival
                // name.
                if (TextUtils.equals(festivalName, name)) {
                    return new File(splashDir, name);
                }
            }

            // if not found file in festival cache, then check from splash file
            SplashManager sm = SplashManager.getInstance();
            List<SplashEntry> items = sm.getConfig().loadSplashes();
            File imgDir = sm.getImageDir();
            if (imgDir != null && imgDir.isDirectory()) {
                // The festival name is placed into the regex unescaped, so "xmas" matches
                // "a[xmas]_splash"; characters in the name that regex treats as special keep that
                // meaning.
                Pattern p = Pattern.compile(".*\\[" + festivalName +  "].*");
                String name = null;
                for (String sourceFileName : imgDir.list()) {
                    if (p.matcher(sourceFileName).matches()) {
                        name = sourceFileName;
                        break;
                    }
                }

                if (name != null) {
                    String splashUrl = null;
                    for (SplashEntry item : items) {
                        // A URL is found only when a splash entry's name plus "_splash" equals the
                        // matched file name; otherwise splashUrl stays null and no URL is stored.
                        if (TextUtils.equals(item.name + "_splash", name)) {
                            splashUrl = item.image.url;
                            break;
                        }
                    }
                    File sourceFile = new File(imgDir, name);
                    // Copying into the festival cache lets the next call return from the first
                    // loop; this call returns the source file, not the copy.
                    cacheFestivalSplash(context, name, sourceFile.getPath(), splashUrl);
                    file = sourceFile;
                }
            }
        }
        return file;
    }

    public static void cacheFestivalSplash(Context context, String sourceFileName, String sourceFilePath, String url){
        // The first .* is greedy, so with several brackets the last one wins: "a[x]b[y]c" gives
        // the festival name "y". A name without brackets is ignored.
        Pattern p = Pattern.compile(".*\\[(.*)\\].*");
        Matcher m = p.matcher(sourceFileName);
        if (m.matches()) {
            String festivalName = m.group(1);
            FileHashUtil.copyFile(sourceFilePath, AssetUtils.getStoragePath(".zdcalendarinter/festival_splash" + File.separator + festivalName));
            if(url != null){
                // Stored under "FestivalSplashUrl_" plus the festival name; commit writes
                // synchronously, and without a URL any earlier value is kept.
                context.getSharedPreferences("splash_pref", Context.MODE_PRIVATE).edit().putString("FestivalSplashUrl_" + festivalName, url).commit();
            }
        }
    }
    public static String getFestivalSplashUrl(Context context, String festivalName){
        // Returns null when cacheFestivalSplash never stored a URL for this festival.
        return context.getSharedPreferences("splash_pref", Context.MODE_PRIVATE).getString("FestivalSplashUrl_" + festivalName, null);
    }

    public static boolean hasHardwareKeyboard(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Only KEYBOARD_NOKEYS counts as absent, so KEYBOARD_UNDEFINED also yields true.
        return config.keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    /**
     * The context must be an Activity because of the cast; the result arrives in onActivityResult
     * with request code 19, and a null uri starts nothing.
     */
    public static void startClipPictureFromUri(Context context, Uri uri, int clipWhat) {
        Intent intent = new Intent(context, UserClipPictureActivity.class);
        if (uri != null) {
            intent.putExtra("user_bitmap_uri", uri);
            intent.putExtra("user_bitmap_clip_what", clipWhat);
            intent.putExtra("extra_key_clip_view_need_cut", true);
            Activity context2 = (Activity) context;
            context2.startActivityForResult(intent, 19);
        }
    }

    /**
     * Same as startClipPictureFromUri, but the image is passed as a file path under a different
     * extra key.
     */
    public static void startClipPictureFromPath(Context context, String path, int clipWhat) {
        Intent intent = new Intent(context, UserClipPictureActivity.class);
        if (path != null) {
            intent.putExtra("user_bitmap", path);
            intent.putExtra("user_bitmap_clip_what", clipWhat);
            intent.putExtra("extra_key_clip_view_need_cut", true);
            Activity context2 = (Activity) context;
            context2.startActivityForResult(intent, 19);
        }
    }


    public static void hideSoftKeyboard(Context context, View view) {
        if(view != null){
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * True when no view of the activity has focus or the focused view is not the input method's
     * target, so no soft keyboard is open for it.
     */
    public static boolean isSoftInputHidden(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return focus == null || !imm.isActive(focus);
    }

    public static PendingIntent createNullActionIntent(Context context){
        String nullActionName = "com.torvonix.android.zdcalendar.action.NULL";
        Intent intent = new Intent(nullActionName);
        intent.setPackage(context.getPackageName());
        // The request code is the action's hash and FLAG_UPDATE_CURRENT is set, so repeated calls
        // share one PendingIntent; setPackage limits the broadcast to this app.
        return PendingIntent.getBroadcast(context, nullActionName.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens the download screen with the source page name and the fixed type 3 in its extras.
     */
    public static void openDownloadPage(Context context, String from) {
        Intent intent = new Intent(context, DownloadingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("DownloadFromPage", from);
        bundle.putInt("Downloadwhich", 3);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void reportChannelInstallStatus(Context context){
        // Each entry is Base64-decoded into a package name and reported with its 1-based position
        // as "是" (yes) or "否" (no).
        String[] channelPkgs = AppConstants.encodedStrings;
        int index = 1;
        for (String channelPkg : channelPkgs) {
            channelPkg = new String(Base64Utils.decode(channelPkg));
            String status;
            // The first position also counts as installed when a second package, decoded from the
            // literal below, is present.
            if (index == 1) {
                String homePagePkg = "Y24uZXRvdWNoLmVjYWxlbmRhcjI=";
                homePagePkg = new String(Base64Utils.decode(homePagePkg));
                if (isPackageInstalled(context, channelPkg) ||
                        isPackageInstalled(context, homePagePkg)) {
                    status = "是";
                } else {
                    status = "否";
                }
            } else {
                status = isPackageInstalled(context, channelPkg) ? "是" : "否";
            }
            StatsReporter.logEventWithType("渠道安装", String.valueOf(index), status, 5);
            index++;
        }
    }

    /**
     * 刷新闪屏资源
     */
    public static void refreshSplashData(Context context){
        SplashManager sm = SplashManager.getInstance();
        // Devices without splash support get UpdateStrategy.NEVER; others use the saved splash
        // configuration.
        if (DeviceTypes.isSplashSupported()) {
            sm.setStrategy(context, GlobalPrefs.getChineseSplashConfig(context));
        } else {
            sm.setStrategy(context, UpdateStrategy.NEVER);
        }
    }

    public static String getEnglishMonthAbbr(Context context, int month){
        String [] array =  context.getResources().getStringArray(R.array.eng_months);
        // month is a 0-based index; a name such as "January" gives "Jan.", and a name shorter than
        // three characters throws.
        String str = array[month].substring(0, 3);
        return str + ".";
    }

    public static String getPackageSignature(Context context) {

        try {

            // Calls a method, then a method taking the package name and GET_SIGNATURES, then reads
            // an array field, all by names held in FlurryHelper constants; the text form of a
            // method called on the first array element is returned.
            Object packageManager = ReflectionUtils.invokeMethod(context, FlurryHelper.configPart3, null, null);
            Class<?>[] parameterTypes = new Class<?>[] {
                    String.class, int.class
            };

            Object[] params = new Object[] {
                   context.getPackageName(), PackageManager.GET_SIGNATURES
           };
            Object ret = ReflectionUtils.invokeMethod(packageManager, FlurryHelper.configPart4,
                    parameterTypes, params);
            Object field = ReflectionUtils.getFieldValue(ret, FlurryHelper.configPart5);
            Object sign = Array.get(field, 0);
            ret = ReflectionUtils.invokeMethod(sign, FlurryHelper.configPart6, null, null);
            return ret.toString();
        } catch (Exception e) {
           return null;
        }
    }
    public static void openDefaultUrl(Context context){
        // The Uri and the intent action both come from decodeMemberName applied to FlurryHelper
        // constants.
        Uri uri = Uri.parse(ReflectionUtils.decodeMemberName(FlurryHelper.configPart11));

        Intent intent = new Intent(ReflectionUtils.decodeMemberName(FlurryHelper.configPart10), uri);

        context.startActivity(intent);
    }

    public static void createShortcut(Context context) {
        // Broadcast for the launcher's install-shortcut receiver; "duplicate" set to false asks it
        // not to add a second copy.
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra("duplicate", false);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        Intent intent = new Intent(context, ZDCalendarActivity.class);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcutintent);
    }
}
