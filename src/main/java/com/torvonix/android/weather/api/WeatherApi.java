/*
 * Loads city weather, keeping a local copy through PlaceHelper and refreshing it from the remote
 * service once it is two hours old or more. Remote calls share one path: buildQueryString sorts
 * the parameters, buildSignedUrl appends a signature and runs an HTTP GET, and the JSON reply's
 * string code must equal "0" before its result is used. After loading, forecast codes and the wind
 * code are turned into localized text from resources. The class also locates a city from
 * coordinates, lists child cities with their selected flags, and formats a forecast line in
 * Celsius or Fahrenheit.
 */
package com.torvonix.android.weather.api;

import android.content.Context;

import com.torvonix.android.common.share.provider.tencentweibo.Md5Util;
import com.torvonix.android.weather.ArrayRes;
import com.torvonix.android.weather.StringRes;
import com.torvonix.android.db.PlaceHelper;
import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.model.DayForecast;
import com.torvonix.android.model.WeatherInfo;
import com.torvonix.common.util.HttpUploader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：
 * 1.加载数据
 * 2.天气数据与城市绑定
 * 3.为每个城市提供多级子城市
 */
public final class WeatherApi {

    /**
     * 每日天气预报
     */
    private static final String WEATHER_REQUEST_URL = "http://api.example/weather/get.do";

    /**
     * 定位
     */
    private static final String WEATHER_LOCATE_URL = "http://api.example/weather/locate.do";

    /**
     * 当前版本
     */
    private static final String WEATHER_REQUEST_VERSION = "1.0";

    /**
     * 使用组
     */
    private static final String WEATHER_REQUEST_CONSUMER = "YOUR_CONSUMER";

    /**
     * 真实环境密钥
     */
    private static final String WEATHER_SIGNATURE_REALKEY = "YOUR_SECRET";

    /**
     * 正常
     **/
    private static final String WEATHER_CODE_OK = "0";

    // -------------------- REQUEST PARAM NAME

    /**
     * 地区ID
     */
    private static final String REQUEST_PARAM_PLACE = "place";

    /**
     * 版本
     */
    private static final String REQUEST_PARAM_VERSION = "version";

    /**
     * 使用组
     */
    private static final String REQUEST_PARAM_CONSUMER = "consumer";

    /**
     * 经度
     */
    private static final String REQUEST_PARAM_LONGITUDE = "lon";

    /**
     * 纬度
     */
    private static final String REQUEST_PARAM_LATITUDE = "lat";

    /**
     * 转换成华氏温度
     *
     * @param celsius int 国际标准温度，摄氏度
     * @return int 英制温度，华氏度
     */
    public static int toFahrenheit(int celsius) {
        // The product is truncated toward zero before adding 32. For example, 21 gives (int) 37.8
        // = 37, then 69, and -1 gives (int) -1.8 = -1, then 31.
        return (int) (celsius * 1.8) + 32;
    }

    /**
    * 获取某一城市的天气信息
    *
    * @param context Context
    * @param cityId int 某一城市ID
    * @param isNetAvailabe boolean 网络是否可用
    * @return WeatherInfo 天气信息
    * @throws JSONException
    * 1.本地天气信息无缓存，去获取远程天气信息，存入本地
    * 2.本地天气信息缓存过期（2小时），去获取远程天气信息，存入本地
    * 3.将天气代码转换为天气描述
    * 4.将风向代码转换为风向描述
    */
    public static WeatherInfo loadWeather(Context context, int cityId, boolean isNetAvailabe) throws JSONException {
        // Id 0 returns null before any database or network access.
        if (0 == cityId) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(REQUEST_PARAM_PLACE, String.valueOf(cityId));
        params.put(REQUEST_PARAM_VERSION, WEATHER_REQUEST_VERSION);
        params.put(REQUEST_PARAM_CONSUMER, WEATHER_REQUEST_CONSUMER);
        // Sorted keys give "consumer=...&place=<id>&version=1.0&", with a trailing "&" that
        // buildSignedUrl relies on.
        String query = buildQueryString(params);

        // Without a cached copy, the result depends on the network. If the network is unavailable
        // or the fetch fails, null is returned and nothing is saved.
        WeatherInfo weatherInfo = PlaceHelper.getCityWeather(context, cityId);
        if (weatherInfo == null) {
            weatherInfo = isNetAvailabe ? fetchWeatherRemote(query, cityId) : null;
            if (null == weatherInfo) {
                return null;
            } else {
                PlaceHelper.saveCity(context, weatherInfo);
            }

        } else if (System.currentTimeMillis() - weatherInfo.getUpdateTime() >= 2 * 60 * 60 * 1000L) {
            // The cache counts as stale at 7,200,000 ms after getUpdateTime. For example, data
            // saved at 10:00 is reused at 11:59 and refetched from 12:00. When the refetch is
            // impossible or fails, the stale copy is still returned.
            WeatherInfo newWeatherInfo = isNetAvailabe ? fetchWeatherRemote(query, cityId) : null;
            if (null != newWeatherInfo) {
                PlaceHelper.updateCityWeather(context, newWeatherInfo);
                weatherInfo = newWeatherInfo;
            }
        }

        // Descriptions are derived after saving and are not part of toContentValues, so they are
        // rebuilt on every call, whether the data came from cache or network.
        if (null != weatherInfo) {
            List<DayForecast> forecasts = weatherInfo.getForecasts();
            for (DayForecast forecast : forecasts) {
                // The code must parse as an integer and be either 200 or a valid index into the
                // weatherDescriptions array, e.g. "3" selects element 3. Otherwise
                // NumberFormatException or ArrayIndexOutOfBoundsException escapes.
                int code = Integer.valueOf(forecast.getWeatherCode());
                String forecastDescription = (200 == code) ?
                    context.getResources().getString(StringRes.weatherCode200) : context.getResources().getStringArray(ArrayRes.weatherDescriptions)[code];
                forecast.setWeatherText(forecastDescription);
            }

            String description = weatherInfo.getWindy();
            // The wind code string read from "windy" must not be null for the split in
            // describeWind.
            String windy = describeWind(context, description);
            // The raw code string stays in windy, and the readable text goes into a separate
            // field.
            weatherInfo.setWindDirection(windy);
        }

        return weatherInfo;
    }

    /**
    * 从天气服务器来获取某一城市的天气信息
    *
    * @param query String 请求参数
    * @param cityId int 某一城市ID
    * @return WeatherInfo 天气信息
    * @throws JSONException
    */
    private static WeatherInfo fetchWeatherRemote(String query, int cityId) throws JSONException {
        WeatherInfo weatherInfo = null;
        // Despite its name, buildSignedUrl returns the response body of the GET. A null body
        // leaves weatherInfo null, which the caller treats as a failed fetch.
        String jsonStr = buildSignedUrl(WEATHER_REQUEST_URL, query, WEATHER_SIGNATURE_REALKEY);
        if (jsonStr != null) {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String code = getJsonString(jsonObject, "code");
            // getJsonString returns null for non-string values, so a numeric 0 code is rejected
            // just like an error code.
            if (code != null && code.equals(WEATHER_CODE_OK)) {
                // "result" is read as text and parsed again, so it may arrive either as a nested
                // object or as an encoded JSON string. Any missing key below throws JSONException.
                JSONObject datas = new JSONObject(jsonObject.isNull("result") ? null : jsonObject.getString("result"));
                weatherInfo = new WeatherInfo();
                weatherInfo.setId(cityId);
                weatherInfo.setCityCn(datas.getString("city_cn"));
                weatherInfo.setCityEn(datas.getString("city_en"));
                weatherInfo.setCityFn(datas.getString("city_fn"));
                // Air-quality values arrive as strings, and an empty string is stored as 0.0
                // through parseDoubleOrZero.
                weatherInfo.setAqi(parseDoubleOrZero(datas.getString("aqi")));
                weatherInfo.setHumidity(datas.getInt("humidity"));
                weatherInfo.setIndexCl(datas.getString("index_cl"));
                weatherInfo.setIndexCy(datas.getString("index_cy"));
                weatherInfo.setIndexGm(datas.getString("index_gm"));
                weatherInfo.setIndexLs(datas.getString("index_ls"));
                weatherInfo.setIndexLy(datas.getString("index_ly"));
                weatherInfo.setIndexSs(datas.getString("index_ss"));
                weatherInfo.setIndexXc(datas.getString("index_xc"));
                weatherInfo.setNo2(parseDoubleOrZero(datas.getString("no2")));
                weatherInfo.setO3(parseDoubleOrZero(datas.getString("o3")));
                weatherInfo.setPm10(parseDoubleOrZero(datas.getString("pm10")));
                weatherInfo.setPm25(parseDoubleOrZero(datas.getString("pm2_5")));
                weatherInfo.setQuality(datas.getString("quality"));
                weatherInfo.setSo2(parseDoubleOrZero(datas.getString("so2")));
                weatherInfo.setTemperature(datas.getInt("temp"));

                //五天的天气预报
                List<DayForecast> forecasts = new ArrayList<DayForecast>();
                // Keys temphigh1 to temphigh5 fill list positions 0 to 4, the same order
                // toContentValues writes them back.
                for (int i = 1; i <= 5; i++) {
                    DayForecast forecast = new DayForecast();
                    forecast.setHighTemperature(datas.getInt("temphigh" + i));
                    forecast.setLowTemperature(datas.getInt("templow" + i));
                    forecast.setWeatherCode(datas.getString("weather" + i));
                    forecasts.add(forecast);
                }
                weatherInfo.setForecasts(forecasts);
                weatherInfo.setUltraviolet(datas.getString("ultraviolet"));
                weatherInfo.setWindy(datas.getString("windy"));
                // The local fetch time, not a server time, is stored, and loadWeather measures the
                // two-hour freshness from it.
                weatherInfo.setUpdateTime(System.currentTimeMillis());//获取systemcurrenttime
            }

        }
        return weatherInfo;
    }


    /**
     * 通过经纬度定位某一城市信息
     *
     * @param context Context
     * @param longtitude String 经度
     * @param latitude String 纬度
     * @return CityInfo
     * @throws JSONException
     */
    public static CityInfo locateCity(Context context, String longtitude, String latitude) throws JSONException {
        CityInfo place = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put(REQUEST_PARAM_LONGITUDE, longtitude);
        params.put(REQUEST_PARAM_LATITUDE, latitude);
        params.put(REQUEST_PARAM_VERSION, WEATHER_REQUEST_VERSION);
        params.put(REQUEST_PARAM_CONSUMER, WEATHER_REQUEST_CONSUMER);
        // Sorted order is consumer, lat, lon, version, and the coordinate strings are sent as
        // given.
        String query = buildQueryString(params);

        String locateUrl = WeatherApi.WEATHER_LOCATE_URL;
        String jsonStr = WeatherApi.buildSignedUrl(locateUrl, query, WeatherApi.WEATHER_SIGNATURE_REALKEY);
        CityInfo tmpCity = null;
        if (jsonStr != null) {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String code = WeatherApi.getJsonString(jsonObject, "code");
            if (code != null && code.equals(WeatherApi.WEATHER_CODE_OK)) {
                // The city id must come back as a string. A non-numeric one makes Integer.parseInt
                // throw NumberFormatException, and a numeric one is looked up through PlaceHelper,
                // with null kept if no place is found.
                String cityId = WeatherApi.getJsonString(jsonObject, "result");
                if (null != cityId) {
                    tmpCity = PlaceHelper.getPlaceById(context, Integer.parseInt(cityId));
                }
            }
        }
        if (null != tmpCity) {
            place = PlaceHelper.toPlaceItem(context, tmpCity);
        }
        return place;
    }
    
    /**
     * 格式化DayForecast为UI描述
     * @param context Context
     * @param dayForecast DayForecast 天气预报天
     * @param metrics boolean true时使用摄氏度，false时使用华氏度
     * @return String
     */
    public static String formatForecast(Context context, DayForecast dayForecast, boolean metrics) {
        // Arguments go in the order low, high, unit text, weather text, and the format string must
        // follow it.
        if (metrics) {
            return context.getString(StringRes.forecastFormat,
                    dayForecast.getLowTemperature(),
                    dayForecast.getHighTemperature(),
                    context.getString(StringRes.unitCelsius),
                    dayForecast.getWeatherText()
                    );
        } else {
            // Low and high are converted separately with toFahrenheit's truncation, so a 20–25 °C
            // day prints as 68–77.
            return context.getString(StringRes.forecastFormat,
                    toFahrenheit(dayForecast.getLowTemperature()),
                    toFahrenheit(dayForecast.getHighTemperature()),
                    context.getString(StringRes.unitFahrenheit),
                    dayForecast.getWeatherText()
                    );
        }
    }

    /**
     * 将风向代码转换为风向描述
     * @param context Context
     * @param windy String 风向 fd_fdb_fdn_fx_fxb_fxn_fb_fn_w1f_rf_q1f_w2f_hf_j1f_q2f_j2f_df_lf_kf_bf_j3f_xy_dy_z
     * @return String 风向
     */
    private static String describeWind(Context context, String windy) {
        String wind = "";
        String delimiter = "_";
        // The code is split on "_", and each token's text is appended with no separator. For
        // example, "fd_3" yields the windFd text followed by "3" and the windLevel text. An empty
        // string produces an empty result.
        String[] temp = windy.split(delimiter);
        for (String str : temp) {
            // A token containing "-" appends "- " and drops its first character, so "-3" becomes
            // "- " then "3" with the level text.
            if (str.indexOf("-") != -1) {
                wind += "- ";
                str = str.substring(1);
            }
            if (isNumeric(str)) {
                wind += str + context.getResources().getString(StringRes.windLevel);
                continue;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("fd", context.getResources().getString(StringRes.windFd));
            map.put("fdb", context.getResources().getString(StringRes.windFdb));
            map.put("fdn", context.getResources().getString(StringRes.windFdn));
            map.put("fx", context.getResources().getString(StringRes.windFx));
            map.put("fxb", context.getResources().getString(StringRes.windFxb));
            map.put("fxn", context.getResources().getString(StringRes.windFxn));
            map.put("fb", context.getResources().getString(StringRes.windFb));
            map.put("fn", context.getResources().getString(StringRes.windFn));
            map.put("w1f", context.getResources().getString(StringRes.windW1f));
            map.put("rf", context.getResources().getString(StringRes.windRf));
            map.put("q1f", context.getResources().getString(StringRes.windQ1f));
            map.put("w2f", context.getResources().getString(StringRes.windW2f));
            map.put("hf", context.getResources().getString(StringRes.windHf));
            map.put("j1f", context.getResources().getString(StringRes.windJ1f));
            map.put("q2f", context.getResources().getString(StringRes.windQ2f));
            map.put("j2f", context.getResources().getString(StringRes.windJ2f));
            map.put("df", context.getResources().getString(StringRes.windDf));
            map.put("lf", context.getResources().getString(StringRes.windLf));
            map.put("kf", context.getResources().getString(StringRes.windKf));
            map.put("bf", context.getResources().getString(StringRes.windBf));
            map.put("j3f", context.getResources().getString(StringRes.windJ3f));
            map.put("xy", context.getResources().getString(StringRes.windXy));
            map.put("dy", context.getResources().getString(StringRes.windDy));
            map.put("z", context.getResources().getString(StringRes.windZ));

            // Tokens that are neither numeric nor a known code add nothing to the result.
            if (map.get(str) != null) {
                wind += map.get(str);
            }
        }
        return wind;
    }

    /**
     * 批量获取城市列表
     * 从数据库里获取某一父城市的子城市列表，并标记出已选中的城市
     *
     * @param context Context
     * @param parentId int 父城市ID
     * @return List 城市列表
     */
    public static List listCities(Context context, int parentId) {
        List cityItems = null;
        // When PlaceHelper returns null, this method returns null rather than an empty list.
        List<CityInfo> cities = PlaceHelper.getPlacesByParent(context, parentId);
        if (null == cities) {
            return null;
        }
        cityItems = new ArrayList<CityInfo>();
        List<Integer> ids = new ArrayList<Integer>();
        CityInfo tmpCity = null;
        CityInfo place = null;
        for (Iterator iter = cities.iterator(); iter.hasNext();) {
            tmpCity = (CityInfo)iter.next();
            place = PlaceHelper.toPlaceItem(context, tmpCity);
            cityItems.add(place);
            // Codes are collected from the raw places in the same pass, for one batched map
            // lookup.
            ids.add(tmpCity.getCode());
        }
        Map<Integer, Integer> maps = null;
        if (ids.size() > 0) {
            maps = PlaceHelper.getParentChildMap(context, ids);
        }
        // A city is marked selected when its code is a key in the map. If the list is empty or the
        // map is null, the flags set by toPlaceItem are kept.
        if (null != maps) {
            Integer set = null;
            CityInfo city = null;
            for (Iterator iter2 = cityItems.iterator(); iter2.hasNext();) {
                city = (CityInfo)iter2.next();
                set = (Integer)maps.get(city.getCode());
                if (set != null) {
                    city.setSelected(true);
                } else {
                    city.setSelected(false);
                }
            }
        }

        // Collections.sort is stable, so CityComparator moves selected cities to the end while
        // keeping database order within each group. Parent 2009 keeps database order entirely.
        if (parentId != 2009) {
            // 排序
            Collections.sort(cityItems, new CityComparator());
        }
        return cityItems;
    }

    private static boolean isNumeric(String str)  {
        // An empty string is not numeric. Otherwise every character must satisfy
        // Character.isDigit, so "12" passes and "1a" fails.
        if (str.length() == 0) { return false; }
        int sz = str.length();
        for (int i = sz; --i >= 0;) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static Double parseDoubleOrZero(String str) {
        Double itemp = 0D;
        // Only the empty string maps to 0. Other non-numeric text throws NumberFormatException,
        // and null throws at length().
        if (str.length() != 0) {
            itemp = Double.parseDouble(str);
        }
        return itemp;
    }

    /**
    * 对请求参数签名，请求URL并返回响应内容
    *
    * @param url String WEATHER_REQUEST_URL WEATHER_LOCATE_URL
    * @param query String 请求参数
    * @param secret String 真实环境密钥
    * @return String 响应内容
    *
    */
    private static String buildSignedUrl(String url, String query, String secret) {
        // The signature is the lowercased result of Md5Util.md5 over the query followed by
        // "secret=" and the key. Since the query already ends with "&", "a=1&" is signed as
        // "a=1&secret=<key>". Only the signature is sent, as the last parameter.
        String signurl = Md5Util.md5(query + "secret=" + secret).toLowerCase();
        String tmpQuery = query + "signature=" + signurl;
        String finalUrl = url + "?" + tmpQuery;
        return HttpUploader.doGet(finalUrl);
    }

    /**
    * 组装请求参数格式，按参数名排序
    *
    * @param params Map&lt;String, String&gt; 请求参数
    * @return String 请求参数格式
    */
    private static String buildQueryString(Map<String, String> params) {
        Set<String> keySet = params.keySet();
        Iterator<String> iter = keySet.iterator();
        List<String> keyList = new ArrayList<String>();
        while (iter.hasNext()) {
            keyList.add(iter.next());
        }
        // Keys are sorted in String order so that client and server sign the same text. Values are
        // joined without URL encoding, so they must already be URL-safe, and an empty map yields
        // "".
        Collections.sort(keyList);
        String query = "";
        for (int i = 0; i < keyList.size(); i++) {
            query += keyList.get(i) + "=" + params.get(keyList.get(i)) + "&";
        }
        return query;
    }

    /**
    * 从JSONObject中取出字符串内容
    *
    * @param object JSONObject
    * @param key String JSONObject中某一对象的KEY
    * @return String 对应JSONObject中某一对象的VALUE，不是字符串时返回null
    * @throws JSONException
    *
    */
    private static String getJsonString(JSONObject object, String key) throws JSONException {
        // A missing key throws JSONException. A present but non-string value, including JSON null
        // or a number, returns null.
        Object value = object.get(key);
        if (value != null && value instanceof String) {
            return (String)value;
        } else {
            return null;
        }
    }
}
