/*
 * Downloads horoscope JSON over HTTP and keeps the parsed results in static per-key caches for
 * today, tomorrow and the week. Each getter first asks isCacheValid. On a miss it builds a
 * region-specific URL, fetches the body with fetchUrl, parses it and stores the result in its map,
 * even when that result is null. Parsing today's or the weekly data moves the shared currentDate,
 * and each successful parse resets lastLoadTime; together these two values decide when cached
 * entries expire. loadHoroscopeForDate reads one dated file from a configured base URL and skips
 * the caches.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class HoroscopeLoader {

    /**
     * Keyed by the constellation key given to the getters. A null value left by a failed parse
     * counts as a miss in isCacheValid, so the next call fetches again.
     */
    private static Map cacheToday = new HashMap();
    private static Map cacheTomorrow = new HashMap();
    private static Map cacheWeek = new HashMap();
    /**
     * Set by each successful parse except those done for loadHoroscopeForDate. Once more than an
     * hour has passed since then, the today and tomorrow entries expire.
     */
    private static long lastLoadTime = 0L;
    /**
     * Holds the date string from the last parsed today or weekly response. An entry stays valid
     * only while its own date matches this value, or for the week, falls in the same week.
     */
    private static String currentDate = "1989-12-27";
    private static CacheStamp cacheStamp;

    public static SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd");
    public static SimpleDateFormat dashDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Maps the full default locale to the code buildUrl expects: zh_TW gives 2, zh_HK gives 1, and
     * anything else gives 0.
     */
    private static int getRegionCode() {
        int regionCode;
        if (LocaleUtil.isTaiwan()) {
            regionCode = 2;
        } else if (LocaleUtil.isHongKong()) {
            regionCode = 1;
        } else {
            regionCode = 0;
        }
        return regionCode;
    }

    /**
     * days picks the file: 0 is today, 3 is tomorrow and 1 is the week. Any other value picks the
     * shared story file, which ignores the key. Region 1 or 2 adds an HK/ or TW/ folder; for
     * example, region 1, days 3 and key k end in HK/k_tomorrow.js.
     */
    private static String buildUrl(int regionCode, int days, String key) {
        String localePath = "";
        switch (regionCode) {
            case 1:
                localePath = "HK/";
                break;
            case 2:
                localePath = "TW/";
                break;
        }
        String path;
        switch (days) {
            case 0:
                path = "http://stars.example/media/data/" + localePath + key + ".js";
                break;
            case 3:
                path = "http://stars.example/media/data/" + localePath + key + "_tomorrow.js";
                break;
            case 1:
                path = "http://stars.example/media/data/" + localePath + key + "_week.js";
                break;
            default:
                path = "http://stars.example/media/data/" + localePath + "story.js";
                break;
        }
        return path;
    }

    /**
     * Uses the same day codes as buildUrl, plus code 2, which compares cacheStamp with
     * currentDate. A today or tomorrow entry needs a matching date and a load within the last
     * hour. A week entry only needs to fall in the same Monday-start week as currentDate. Any
     * other code is always invalid.
     */
    public static boolean isCacheValid(int days, String constellKey) {
        int timeout = 0;
        if (System.currentTimeMillis() - lastLoadTime > 3600000L) { // 1000 * 60 * 60
            timeout = 1;
        }
        boolean isValid = true;
        switch (days) {
            default:
                isValid = false;
                break;
            case 2:
                isValid = cacheStamp == null ? false : cacheStamp.date.equals(currentDate);
                break;
            case 0:
                ConstellationInfo i = (ConstellationInfo) cacheToday.get(constellKey);
                isValid = i == null ? false : i.date.equals(currentDate) && timeout == 0;
                break;
            case 3:
                ConstellationInfo j = (ConstellationInfo) cacheTomorrow.get(constellKey);
                isValid = j == null ? false : j.date.equals(currentDate) && timeout == 0;
                break;
            case 1:
                FortuneData fw = (FortuneData) cacheWeek.get(constellKey);
                isValid = fw == null ? false : isSameWeek(currentDate, fw.date);
                break;
        }
        return isValid;
    }

    private static String fetchUrl(String url, Context context) {
        StringBuilder result = new StringBuilder();

        // With no network the result is an empty string, which the JSON parsers reject, so the
        // getter ends up with null.
        if (!CalendarUtils.isNetworkConnected(context)) {
            return result.toString();
        }

        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);
        BufferedReader reader = null;

        try {
            HttpResponse response = client.execute(request);
            // Any status other than 200 leaves the result empty. Lines are joined without
            // separators, which JSON parsing does not need.
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream content = response.getEntity().getContent();
                reader = new BufferedReader(new InputStreamReader(content));
                for (String line; (line = reader.readLine()) != null; ) {
                    result.append(line);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path, including errors and replies other than 200.
            client.getConnectionManager().shutdown();
        }

        return result.toString();
    }

    /**
     * Every field is required: a missing key or a value of the wrong type throws JSONException,
     * and the whole result becomes null. Every successful parse resets lastLoadTime.
     */
    private static ConstellationInfo parseHoroscope(String key, String jsonData, boolean isTodayNonTomorrow) {
        ConstellationInfo info;
        try {
            JSONObject json = new JSONObject(jsonData);
            info = new ConstellationInfo();

            info.key = key;
            info.allDoc = json.getString("all_doc");
            info.paragraph = json.getString("paragraph");
            info.luckAstro = json.getString("luck_astro");
            info.luckNum = json.getInt("luck_num");
            info.luckColor = json.getString("luck_color");
            info.date = json.getString("date");
            info.allStar = json.getInt("all_star");
            info.loveStar = json.getInt("love_star");
            info.workStar = json.getInt("work_star");

            if (isTodayNonTomorrow) {
                // tomorrow's horoscope does not update the current date
                currentDate = info.date;
            }
            lastLoadTime = System.currentTimeMillis();
        } catch (JSONException e) {
            info = null;
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Weekly version with more fields. Like parseHoroscope it returns null if any field is
     * missing; on success it always moves currentDate and resets lastLoadTime.
     */
    private static FortuneData parseDetailed(String key, String jsonData) {
        FortuneData info;
        try {
            JSONObject json = new JSONObject(jsonData);
            info = new FortuneData();

            info.key = key;
            info.allDoc = json.getString("all_doc");
            info.paragraph = json.getString("paragraph");
            info.luckyAstro = json.getString("luck_astro");
            info.luckyNumber = json.getInt("luck_num");
            info.luckyColor = json.getString("luck_color");
            info.luckyDay = json.getString("luck_day");
            info.all = json.getString("all");
            info.workDoc = json.getString("work_doc");
            info.work = json.getString("work");
            info.loveDoc = json.getString("love_doc");
            info.love = json.getString("love");
            info.moneyDoc = json.getString("money_doc");
            info.money = json.getString("money");
            info.allStarCount = json.getInt("all_star");
            info.loveStarCount = json.getInt("love_star");
            info.workStarCount = json.getInt("work_star");
            info.date = json.getString("date");

            currentDate = info.date;
            lastLoadTime = System.currentTimeMillis();
        } catch (JSONException e) {
            info = null;
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Returns null when there is no print config or base URL. Otherwise the path is
     * base/yyyy/MM/dd/js/[HK or TW/]key.js, with the region taken from the default locale's
     * country alone.
     */
    public static ConstellationInfo loadHoroscopeForDate(Context context, String key, Calendar cal) {
        ConstellationInfo horoscope = null;
        AlmanacConfig config = DebugUtils.getPrintConfig();
        String baseUrl = config != null ? config.constellationBaseUrl : null;
        if (baseUrl != null) {
            String locale = Locale.getDefault().getCountry();
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
            String date = DateUtils.formatDate(cal.getTime(),"yyyy-MM-dd");
            // Substrings 0-4, 5-7 and 8-10 take the year, month and day out of yyyy-MM-dd, and
            // each becomes its own path segment.
            builder.appendPath(date.substring(0,4)).appendPath(date.substring(5,7)).appendPath(date.substring(8,10)).appendPath("js");
            if ("HK".equals(locale) || "TW".equals(locale)) {
                builder.appendPath(locale);
            }
            builder.appendPath(key + ".js");
            String resultJson = fetchUrl(builder.build().toString(), context);
            // lastLoadTime is saved and restored so that fetching some other date does not extend
            // the freshness of the today and tomorrow caches. Passing false keeps currentDate
            // unchanged as well.
            long savedLoadTime = lastLoadTime;
            horoscope = parseHoroscope(key, resultJson, false);
            lastLoadTime = savedLoadTime;
        }
        return horoscope;
    }

    public static ConstellationInfo getToday(String key, Context context) {
        ConstellationInfo info;
        if (isCacheValid(0, key)) {
            info = (ConstellationInfo) cacheToday.get(key);
        } else {
            int region = getRegionCode();
            String url = buildUrl(region, 0, key);
            String resultJson = fetchUrl(url, context);
            info = parseHoroscope(key, resultJson, true);
            cacheToday.put(key, info);
        }
        return info;
    }

    public static ConstellationInfo getTomorrow(String key, Context context) {
        ConstellationInfo info;
        if (isCacheValid(3, key)) {
            info = (ConstellationInfo) cacheTomorrow.get(key);
        } else {
            int region = getRegionCode();
            String url = buildUrl(region, 3, key);
            String resultJson = fetchUrl(url, context);
            info = parseHoroscope(key, resultJson, false);
            cacheTomorrow.put(key, info);
        }
        return info;
    }

    public static FortuneData getWeek(String key, Context context) {
        FortuneData info;
        if (isCacheValid(1, key)) {
            info = (FortuneData) cacheWeek.get(key);
        } else {
            int region = getRegionCode();
            String url = buildUrl(region, 1, key);
            String resultJson = fetchUrl(url, context);
            info = parseDetailed(key, resultJson);
            cacheWeek.put(key, info);
        }
        return info;
    }

    /**
     * Returns false if either string fails to parse as yyyy-MM-dd.
     */
    private static boolean isSameWeek(String first, String second) {
        try {
            // convert to date
            Calendar currentDateInstance = Calendar.getInstance();
            currentDateInstance.setTime(dashDateFormat.parse(first));

            Calendar tmDateInstance = Calendar.getInstance();
            tmDateInstance.setTime(dashDateFormat.parse(second));

            // rewind to week start date
            currentDateInstance = (Calendar) currentDateInstance.clone();
            tmDateInstance = (Calendar) tmDateInstance.clone();
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so -(d+5)%7 moves back between 0
            // and 6 days to Monday. Monday gives -7%7 = 0, Saturday gives -12%7 = -5, and Sunday
            // gives -6%7 = -6.
            currentDateInstance.add(Calendar.DAY_OF_YEAR, -(currentDateInstance.get(Calendar.DAY_OF_WEEK) + 5) % 7);
            tmDateInstance.add(Calendar.DAY_OF_YEAR, -(tmDateInstance.get(Calendar.DAY_OF_WEEK) + 5) % 7);

            // check year/day of year
            return currentDateInstance.get(Calendar.YEAR) == tmDateInstance.get(Calendar.YEAR) &&
                    currentDateInstance.get(Calendar.DAY_OF_YEAR) == tmDateInstance.get(Calendar.DAY_OF_YEAR);

        } catch (Exception e) {
        }
        return false;
    }

}
