/*
 * Gives the weather code short names for resource ids; each constant is an int id, resolved to
 * text through a Context.
 */
package com.torvonix.android.weather;

import com.torvonix.android.zdcalendarinter.R;

/**
 * WeatherApi用到的字符串资源
 */
public final class StringRes {
    /** 预报格式：最低温度、最高温度、单位、天气 */
    public static final int forecastFormat = R.string.forecast_format;
    /**
     * Unit signs in the same form forecastFormat takes for its unit argument.
     */
    public static final int unitCelsius = R.string.centigrade_sign;
    public static final int unitFahrenheit = R.string.fahrenheit_sign;
    public static final int weatherCode200 = R.string.weather_code_200;

    /** 风力等级的单位 */
    public static final int windLevel = R.string.wind_level;

    // 风向
    public static final int windFd = R.string.wind_fd;
    /**
     * Eight direction ids follow.
     */
    public static final int windFdb = R.string.wind_fdb;
    public static final int windFdn = R.string.wind_fdn;
    public static final int windFx = R.string.wind_fx;
    public static final int windFxb = R.string.wind_fxb;
    public static final int windFxn = R.string.wind_fxn;
    public static final int windFb = R.string.wind_fb;
    public static final int windFn = R.string.wind_fn;

    // 风力，0至12级
    public static final int windW1f = R.string.wind_w1f;
    public static final int windRf = R.string.wind_rf;
    public static final int windQ1f = R.string.wind_q1f;
    public static final int windW2f = R.string.wind_w2f;
    public static final int windHf = R.string.wind_hf;
    public static final int windJ1f = R.string.wind_j1f;
    public static final int windQ2f = R.string.wind_q2f;
    public static final int windJ2f = R.string.wind_j2f;
    public static final int windDf = R.string.wind_df;
    public static final int windLf = R.string.wind_lf;
    public static final int windKf = R.string.wind_kf;
    public static final int windBf = R.string.wind_bf;
    public static final int windJ3f = R.string.wind_j3f;

    // 小于、大于、转
    public static final int windXy = R.string.wind_xy;
    /**
     * Connective words placed between wind values when a range or change is shown.
     */
    public static final int windDy = R.string.wind_dy;
    public static final int windZ = R.string.wind_z;
}
