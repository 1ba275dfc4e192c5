/*
 * Wraps the inherited database handle with read queries over the place and weather tables and with
 * inserts and updates of weather rows. Each SQL string is built by filling {n} placeholders
 * through fillTemplate, after text values pass through escapeQuotes and string country ids through
 * toNumericLiteral, and is then run with rawQuery. The query methods return null when the handle
 * is null or nothing matched; otherwise the cursor comes back already on its first row and the
 * caller must close it. Weather rows are keyed by code, and toContentValues maps a WeatherInfo to
 * columns for both insert and update.
 */
package com.torvonix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.torvonix.android.model.DayForecast;
import com.torvonix.android.model.WeatherInfo;

import java.util.List;

/**
 * place表与weather表的数据库访问
 */
public final class CityDao extends WeatherDatabase {

    /**
     * Setup happens in the WeatherDatabase constructor; every method below reads its database
     * field and treats null as "no data", returning null, false or -1.
     */
    public CityDao(Context context) {
        super(context);
    }

    /**
     * 结合Template，按照数组顺序设置
     * for easy read
     * 
     * @param template String Template{0} Template{1} Template{2}.Template{3}...
     * @param data String[] data: Template's format args
     * @return String final format String
     */
    private static String fillTemplate(String template, String... data) {
        // Placeholders are replaced in index order, and each occurrence of a placeholder is
        // replaced, so one value can fill several spots. For example, ("select * from {0} where
        // {1}={2} ", "place", "id", "5") gives "select * from place where id=5 ". A null entry in
        // data makes String.replace throw NullPointerException.
        for (int i = 0; i < data.length; i++) {
            template = template.replace("{" + i + "}", data[i]);
        }
        return template;
    }

    /**
     * 转义SQL字符串常量中的单引号
     *
     * @param value String 原始值
     * @return String 转义后的值，value为null时返回null
     */
    private static String escapeQuotes(String value) {
        // Doubling each quote keeps the value inside its SQL string literal, e.g. O'Hare becomes
        // O''Hare.
        if (value == null) { return null; }
        return value.replace("'", "''");
    }

    /**
     * 将数值字符串转换为SQL数值常量
     *
     * @param value String 原始值
     * @return String 数值常量
     */
    private static String toNumericLiteral(String value) {
        // Re-printing the parsed long yields plain digits, e.g. "0086" becomes "86". Null or
        // non-numeric text throws NumberFormatException, and that exception reaches the caller of
        // the search methods.
        return String.valueOf(Long.parseLong(value));
    }

    /**
     *  从place表里查询某一ID的地区信息
     *
     * @param place_id int place id
     * @return Cursor null if place not exists
     */
    public Cursor findPlaceById(int place_id) {
        if (database == null) { return null; }
        String sql = "select * from {0} where {1}={2} ";
        sql = fillTemplate(sql, "place", "id", String.valueOf(place_id));
        Cursor cursor = database.rawQuery(sql, null);
        // moveToFirst both checks for at least one row and positions the returned cursor, so
        // callers can read columns without moving it first.
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) { cursor.close(); }
        return null;
    }

    /**
     *  从place表里查询某一name的地区信息
     *
     * @param name String name
     * @return Cursor null if place not exists
     */
    public Cursor findPlaceByName(String name) {
        if (database == null) { return null; }
        String sql = "select * from {0}  where {1} = '{2}' or {3} = '{2}' or {4} = '{2}' or {5} = '{2}'";
        // {2} fills four spots, so the exact name is compared with cname, ename, fname and lname
        // at once. A null name stays null after escapeQuotes and makes fillTemplate throw.
        sql = fillTemplate(sql, "place", "cname", escapeQuotes(name), "ename", "fname", "lname");
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) { cursor.close(); }
        return null;
    }

    /**
     *  在place表里查找匹配keyword的地区信息
     *
     * @param keyword String keyword
     * @param country_id String country id
     * @param not_equals boolean
     * @return Cursor null if place not exists
     */
    public Cursor searchPlaces(String keyword, String country_id, boolean not_equals) {
        if (database == null) { return null; }
        // An empty keyword returns null before any query is built. A null keyword is not caught
        // here and fails at toCharArray.
        if ("".equals(keyword)) { return null; }
        String pinyin1 = "";
        char[] chinese_text1 = keyword.toCharArray();
        // Builds an initials pattern with one "x%" word per character, separated by single spaces.
        // For keyword "bj" it becomes "b% j%", which LIKE matches against "bei jing".
        for (int i = 0; i < chinese_text1.length; i++) {
            pinyin1 = pinyin1 + chinese_text1[i] + "%";
            if (i != (chinese_text1.length - 1)) {
                pinyin1 = pinyin1 + " ";
            }
        }

        String pinyin2 = "";
        char[] chinese_text2 = keyword.toCharArray();
        // The same characters separated by " % " require at least one more space-separated word
        // between letters. For "bj" this gives "b% % j%", which matches "bei xx jing" but not "bei
        // jing". The query then excludes such names through "not like".
        for (int j = 0; j < chinese_text2.length; j++) {
            pinyin2 = pinyin2 + chinese_text2[j] + "%";
            if (j != (chinese_text2.length - 1)) {
                pinyin2 = pinyin2 + " % ";
            }
        }

        // Escaping runs after both patterns are built from the raw keyword, so a quote is doubled
        // once inside the patterns as well as in the keyword.
        keyword = escapeQuotes(keyword);
        pinyin1 = escapeQuotes(pinyin1);
        pinyin2 = escapeQuotes(pinyin2);

        String sql = "";
        // When not_equals is true, the query keeps rows whose country_id equals the given id. When
        // it is false, it keeps rows from every other country. Each branch returns at most 20
        // rows.
        if (not_equals) { 
            // For the ids accepted by isHotCity, the pinyin column is also matched with the same
            // pair of initials patterns. Other countries search only cname, fname and ename.
            if (isHotCity(country_id)) {
                sql = "select * from {0}  where ({1} like '{2}' or {3} like '{4}' or ({5} like '{6}' "
                    + "and {7} not like '{8}') or (pinyin like '" 
                    + pinyin1 + "' and pinyin not like '" + pinyin2 + "')) "
                    + "and {9} = {10} limit 0,20";
            } else { 
                sql = "select * from {0}  where ({1} like '{2}' or {3} like '{4}' or ({5} like '{6}' "
                    + "and {7} not like '{8}') ) "
                    + "and {9} = {10} limit 0,20";
            } 
        } else {
            if (isHotCity(country_id)) {
                sql = "select * from {0}  where ({1} like '{2}' or {3} like '{4}' or ({5} like '{6}' "
                    + "and {7} not like '{8}') "
                    + "  or (pinyin like '" 
                    + pinyin1 + "' and pinyin not like '" + pinyin2 + "')) "
                    + "and {9} != {10} limit 0,20";
            } else {
                sql = "select * from {0}  where ({1} like '{2}' or {3} like '{4}' or ({5} like '{6}' "
                    + "and {7} not like '{8}')) "
                    + "and {9} != {10} limit 0,20";
            }
        }
        // Indices line up with the templates above. {1} to {4} are prefix matches on cname and
        // fname, {5} to {8} are the ename include and exclude patterns, and {9} and {10} are the
        // country filter. Here toNumericLiteral throws for a non-numeric country_id, even though
        // isHotCity treated the same id as false.
        sql = fillTemplate(sql, "place", 
                "cname", keyword + "%",     /*查询条件一*/
                "fname", keyword + "%",     /*查询条件二*/
                "ename", pinyin1,           /*查询条件三*/
                "ename", pinyin2,           /*查询条件三*/
                "country_id", toNumericLiteral(country_id));  /*country_id*/
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) { cursor.close(); }
        return null;
    }
    
    private static boolean isHotCity(String country_id) {
        // Returns true only for the three listed ids. Null, non-numeric or out-of-int-range text
        // raises NumberFormatException inside Integer.valueOf, which is caught, so the result is
        // false.
        boolean isHotCity = false;
        try {
            int id = Integer.valueOf(country_id);
            switch (id) {
                case 1023:
                case 1707:
                case 2009:
                    isHotCity = true;
                    break;
            }
        } catch (NumberFormatException e) {
            //Do nothing
        }
        return isHotCity;
    }
    
    /**
     *  从place表里按拼音前缀匹配
     *
     * @param keyword String keyword
     * @param country_id String country id
     * @param not_equals boolean
     * @return Cursor null if place not exists
     */
    public Cursor searchPlacesByPrefix(String keyword, String country_id, boolean not_equals) {
        if (database == null) { return null; }
        if ("".equals(keyword)) { return null; }
        // Spaces are removed from the column values but not from the keyword, so "beij" matches an
        // ename of "bei jing". The pinyin column is included only for ids accepted by isHotCity.
        // The not_equals flag and the 20-row limit work as in searchPlaces.
        keyword = escapeQuotes(keyword);
        String sql = "";
        if (not_equals) {
            if (isHotCity(country_id)) {
                sql = "select * from {0}  where (replace({1},' ','')  like '{2}' or replace({3},' ','')" 
                       + "  like '{4}' or replace(pinyin,' ','') like '"
                       + keyword + "%' ) and {5} = {6} limit 0,20";
            } else {
                sql = "select * from {0}  where (replace({1},' ','')  like '{2}' "
                    + "or replace({3},' ','')  like '{4}' ) and {5} = {6} limit 0,20";
            }
        } else {
            if (isHotCity(country_id)) {
                sql = "select * from {0}  where (replace({1},' ','')  like '{2}' or replace({3},' ','')" 
                    + "  like '{4}' or replace(pinyin,' ','') like '"
                    + keyword + "%' ) and {5} != {6} limit 0,20";
            } else {
                sql = "select * from {0}  where (replace({1},' ','')  like '{2}' "
                    + "or replace({3},' ','')  like '{4}' ) and {5} != {6} limit 0,20";
            }
        }
        sql = fillTemplate(sql, "place", 
               "ename", keyword + "%",      /*查询条件一*/
               "lname", keyword + "%",      /*查询条件二*/
               "country_id", toNumericLiteral(country_id));
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) { cursor.close(); }
        return null;
    }

    /**
     *  从place表里查询hot_city不为0的城市，按hot_city排序
     *
     * @param country_id int country id
     * @return Cursor null if place not exists
     */
    public Cursor findHotCities(int country_id) {
        if (database == null) { return null; }
        // {3} appears twice, so rows with hot_city 0 are dropped and the rest come back in
        // ascending hot_city order.
        String sql = "select * from {0}  where {1}={2} and {3} != 0 order by {3}";
        sql = fillTemplate(sql, "place", "country_id", String.valueOf(country_id), "hot_city");
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) { cursor.close(); }
        return null;
    }

    /**
     *  直接执行sql命令
     *
     * @param sql String sql
     * @return Cursor null if place not exists
     */
    public Cursor runRawQuery(String sql) {
        if (database == null) { return null; }
        // The SQL is executed exactly as given, with no placeholder filling or escaping, under the
        // same null and first-row rules as the other queries.
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) { cursor.close(); }
        return null;
    }

    /**
     *  按首字母查找
     *
     * @param initial String initial
     * @return Cursor null if place not exists
     */
    public Cursor findPlacesByInitial(String initial) {
        if (database == null) { return null; }
        String sql = "select * from {0}  where {1} like '{2}'";
        // No wildcard is added, so LIKE matches the whole initial column unless the caller
        // supplies % or _. String.valueOf turns a null initial into the text "null", which is then
        // searched for.
        sql = fillTemplate(sql, "place", "initial", escapeQuotes(String.valueOf(initial)));
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) { cursor.close(); }
        return null;
    }

    /**
     *  查询某一国家或地区所拥有的所有城市
     *
     * @param country_id int country id
     * @return Cursor null if place not exists
     */
    public Cursor findPlacesByCountry(int country_id) {
        if (database == null) { return null; }
        String sql = "select * from {0}  where {1}={2}";
        sql = fillTemplate(sql, "place", "country_id", String.valueOf(country_id));
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) { cursor.close(); }
        return null;
    }

    /**
     *  随机查询某一国家或地区所拥有的17个城市
     *
     * @param country_id int country id
     * @return Cursor null if place not exists
     */
    public Cursor findRandomPlaces(int country_id) {
        if (database == null) { return null; }
        // RANDOM() ordering with limit 17 returns up to 17 rows in a different order on each call.
        String sql = "select * from {0}  where {1}={2} ORDER BY RANDOM() limit {3}";
        sql = fillTemplate(sql, "place", "country_id", String.valueOf(country_id), String.valueOf(17));
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) { cursor.close(); }
        return null;
    }

    /**
     *  查询某一国家或地区所拥有的城市数量
     *
     * @param country_id int country id
     * @return Cursor null if place not exists
     */
    public Cursor countPlacesByCountry(int country_id) {
        if (database == null) { return null; }
        String sql = "select count(*) from {0}  where {1}={2}";
        sql = fillTemplate(sql, "place", "country_id", String.valueOf(country_id));
        Cursor cursor = database.rawQuery(sql, null);
        // An aggregate count always yields one row, so with an open handle this returns a cursor
        // whose column 0 holds the count, which is 0 for an unknown country.
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        return null;
    }

    /**
     *  根据某一ID查询该地区执有的子地区信息
     *
     * @param parent_id int parent place id
     * @return Cursor null if place not exists
     */
    public Cursor findChildPlaces(int parent_id) {
        if (database == null) { return null; }
        String sql = "select * from {0}  where {1}={2} ";
        sql = fillTemplate(sql, "place", "parent_id", String.valueOf(parent_id));
        //特别的，2009的子地区按lname的数值排序
        if (parent_id == 2009) {
            // For parent 2009 the query is replaced. Dividing lname by 1 makes SQLite compare it
            // as a number, so "2", "10", "9" sort as 2, 9, 10 instead of the text order "10", "2",
            // "9".
            sql = "select * from place where country_id = 2009 and parent_id=2009 order by lname/1";
        }
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) { cursor.close(); }
        return null;
    }

    /**
     *  查询某一地区的天气信息
     *
     * @param weather_code int weather code
     * @return Cursor null if weather not exists
     */
    public Cursor findWeatherByCode(int weather_code) {
        if (database == null) { return null; }
        String sql = "select * from {0}  where {1}={2} ";
        sql = fillTemplate(sql, "weather", "code", String.valueOf(weather_code));
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) { cursor.close(); }
        return null;
    }

    /**
     *  更新某一地区的天气信息
     *
     * @param weather WeatherInfo weather info
     * @return boolean update result
     */
    public boolean updateWeather(WeatherInfo weather) {
        boolean result = false;
        if (database == null) { return result; }
        ContentValues cv = toContentValues(weather);
        // Rows are matched on code equal to weather.getId(), and the result is true when at least
        // one row changed. A null weather throws inside toContentValues.
        if ((database.update("weather", cv, "code=" + weather.getId(), null)) > 0) { result = true; }
        return result;
    }

    /**
     *  插入某一地区的天气信息
     *
     * @param weather WeatherInfo weather info
     * @return long insert result
     */
    public long insertWeather(WeatherInfo weather) {
        long result = -1;
        if (database == null) { return result; }
        ContentValues values = toContentValues(weather);
        // The value from insert is passed back unchanged, while -1 signals that no database handle
        // was available.
        result = database.insert("weather", null, values);
        return result;
    }

    private static ContentValues toContentValues(WeatherInfo weatherInfo) {
        // The same mapping feeds both insert and update, so the column names here must match the
        // weather table and WeatherApi's response keys.
        ContentValues cv = new ContentValues();
        cv.put("code", weatherInfo.getId());
        cv.put("city_cn", weatherInfo.getCityCn());
        cv.put("city_en", weatherInfo.getCityEn());
        cv.put("city_fn", weatherInfo.getCityFn());
        cv.put("lastBuildDate", weatherInfo.getUpdateTime());

        List<DayForecast> forecasts = weatherInfo.getForecasts();
        // Forecast list index 0 to 4 maps to column suffix 1 to 5. With fewer than five forecasts,
        // the windy and temp columns are skipped along with them, so an update then leaves those
        // stored values unchanged.
        if (null != forecasts && forecasts.size() >= 5) {
            cv.put("temphigh1", forecasts.get(0).getHighTemperature());
            cv.put("templow1", forecasts.get(0).getLowTemperature());
            cv.put("weather1", forecasts.get(0).getWeatherCode());
            
            cv.put("windy", weatherInfo.getWindy());
            cv.put("temp", weatherInfo.getTemperature());

            cv.put("temphigh2", forecasts.get(1).getHighTemperature());
            cv.put("templow2", forecasts.get(1).getLowTemperature());
            cv.put("weather2", forecasts.get(1).getWeatherCode());
            cv.put("temphigh3", forecasts.get(2).getHighTemperature());
            cv.put("templow3", forecasts.get(2).getLowTemperature());
            cv.put("weather3", forecasts.get(2).getWeatherCode());
            cv.put("temphigh4", forecasts.get(3).getHighTemperature());
            cv.put("templow4", forecasts.get(3).getLowTemperature());
            cv.put("weather4", forecasts.get(3).getWeatherCode());
            cv.put("temphigh5", forecasts.get(4).getHighTemperature());
            cv.put("templow5", forecasts.get(4).getLowTemperature());
            cv.put("weather5", forecasts.get(4).getWeatherCode());
        }

        cv.put("index_cl", weatherInfo.getIndexCl());
        cv.put("index_cy", weatherInfo.getIndexCy());
        cv.put("index_gm", weatherInfo.getIndexGm());
        cv.put("index_ls", weatherInfo.getIndexLs());
        cv.put("index_ly", weatherInfo.getIndexLy());
        cv.put("index_ss", weatherInfo.getIndexSs());
        cv.put("index_xc", weatherInfo.getIndexXc());

        cv.put("aqi", weatherInfo.getAqi());
        cv.put("pm2_5", weatherInfo.getPm25());
        cv.put("pm10", weatherInfo.getPm10());
        cv.put("o3", weatherInfo.getO3());
        cv.put("no2", weatherInfo.getNo2());
        cv.put("so2", weatherInfo.getSo2());

        cv.put("quality", weatherInfo.getQuality());
        cv.put("humidity", weatherInfo.getHumidity());
        cv.put("ultraviolet", weatherInfo.getUltraviolet());

        return cv;
    }
}
