/*
 * Holds one day's forecast: high and low temperature, a weather code and its description, set and
 * read only through plain getters and setters.
 */
package com.torvonix.android.model;

/**
 * 一天的天气预报
 */
public final class DayForecast {
    // 最高温度（摄氏度）
    private int highTemperature;

    // 最低温度（摄氏度）
    private int lowTemperature;

    // 天气代码，如"0"
    private String weatherCode;

    // 天气描述
    private String weatherText;

    /**
     * The int temperatures are 0 until set, so an unset day reads as 0 degrees.
     */
    public int getHighTemperature() {
        return highTemperature;
    }

    public void setHighTemperature(int highTemperature) {
        this.highTemperature = highTemperature;
    }

    public int getLowTemperature() {
        return lowTemperature;
    }

    public void setLowTemperature(int lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    /**
     * The code is kept as a String, so "0" and "00" are different values here.
     */
    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }
}
