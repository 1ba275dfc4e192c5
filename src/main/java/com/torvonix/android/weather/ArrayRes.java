package com.torvonix.android.weather;

import com.torvonix.android.zdcalendarinter.R;

/**
 * WeatherApi用到的数组资源
 */
public final class ArrayRes {
    /** 天气描述，按天气代码排列 */
    public static final int weatherDescriptions = R.array.weather_descriptions;
}
