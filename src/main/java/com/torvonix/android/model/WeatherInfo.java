/*
 * Holds one city's weather as plain fields with getters and setters: names, update time, a list of
 * daily forecasts, wind, current temperature, humidity, life indexes and air readings. Nothing is
 * checked or converted on the way in or out.
 */
package com.torvonix.android.model;

import java.util.List;

/**
 * 某一城市的天气信息：服务器get.do返回的各项，weather表的一行
 */
public final class WeatherInfo {
    // 城市ID，也是天气代码
    private int id;

    // 城市中文名
    private String cityCn;

    // 城市英文名
    private String cityEn;

    // 城市繁体名
    private String cityFn;

    // 获取时间（毫秒）
    private long updateTime;

    // 五天的天气预报
    private List<DayForecast> forecasts;

    // 风向代码，如fb_3
    private String windy;

    // 风向描述
    private String windDirection;

    // 当前温度（摄氏度）
    private int temperature;

    // 湿度（%）
    private int humidity;

    // 晨练指数
    private String indexCl;

    // 穿衣指数
    private String indexCy;

    // 感冒指数
    private String indexGm;

    // 晾晒指数
    private String indexLs;

    // 旅游指数
    private String indexLy;

    // 舒适度指数
    private String indexSs;

    // 洗车指数
    private String indexXc;

    // 空气质量指数
    private double aqi;

    // PM2.5
    private double pm25;

    // PM10
    private double pm10;

    // 臭氧
    private double o3;

    // 二氧化氮
    private double no2;

    // 二氧化硫
    private double so2;

    // 空气质量
    private String quality;

    // 紫外线
    private String ultraviolet;

    /**
     * One int serves as both city id and weather code.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityCn() {
        return cityCn;
    }

    public void setCityCn(String cityCn) {
        this.cityCn = cityCn;
    }

    public String getCityEn() {
        return cityEn;
    }

    public void setCityEn(String cityEn) {
        this.cityEn = cityEn;
    }

    public String getCityFn() {
        return cityFn;
    }

    public void setCityFn(String cityFn) {
        this.cityFn = cityFn;
    }

    /**
     * Milliseconds, not the seconds some services use.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the same list that was set, not a copy, so callers share it.
     */
    public List<DayForecast> getForecasts() {
        return forecasts;
    }

    /**
     * The list is held by reference; later changes by the caller show through, and null is kept as
     * null.
     */
    public void setForecasts(List<DayForecast> forecasts) {
        this.forecasts = forecasts;
    }

    public String getWindy() {
        return windy;
    }

    /**
     * The code and its description are set separately; setting one never updates the other.
     */
    public void setWindy(String windy) {
        this.windy = windy;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    /**
     * Degrees Celsius whatever the unit setting; an unset value reads as 0.
     */
    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * A percentage held as an int, 0 when unset.
     */
    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public String getIndexCl() {
        return indexCl;
    }

    public void setIndexCl(String indexCl) {
        this.indexCl = indexCl;
    }

    public String getIndexCy() {
        return indexCy;
    }

    public void setIndexCy(String indexCy) {
        this.indexCy = indexCy;
    }

    public String getIndexGm() {
        return indexGm;
    }

    public void setIndexGm(String indexGm) {
        this.indexGm = indexGm;
    }

    public String getIndexLs() {
        return indexLs;
    }

    public void setIndexLs(String indexLs) {
        this.indexLs = indexLs;
    }

    public String getIndexLy() {
        return indexLy;
    }

    public void setIndexLy(String indexLy) {
        this.indexLy = indexLy;
    }

    public String getIndexSs() {
        return indexSs;
    }

    public void setIndexSs(String indexSs) {
        this.indexSs = indexSs;
    }

    public String getIndexXc() {
        return indexXc;
    }

    public void setIndexXc(String indexXc) {
        this.indexXc = indexXc;
    }

    /**
     * The air readings are doubles that default to 0.0, so a missing reading and a real zero look
     * the same.
     */
    public double getAqi() {
        return aqi;
    }

    public void setAqi(double aqi) {
        this.aqi = aqi;
    }

    public double getPm25() {
        return pm25;
    }

    public void setPm25(double pm25) {
        this.pm25 = pm25;
    }

    public double getPm10() {
        return pm10;
    }

    public void setPm10(double pm10) {
        this.pm10 = pm10;
    }

    public double getO3() {
        return o3;
    }

    public void setO3(double o3) {
        this.o3 = o3;
    }

    public double getNo2() {
        return no2;
    }

    public void setNo2(double no2) {
        this.no2 = no2;
    }

    public double getSo2() {
        return so2;
    }

    public void setSo2(double so2) {
        this.so2 = so2;
    }

    /**
     * A free-text grade, separate from aqi; nothing keeps the two consistent.
     */
    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    /**
     * Text, not a number, and null until set.
     */
    public String getUltraviolet() {
        return ultraviolet;
    }

    public void setUltraviolet(String ultraviolet) {
        this.ultraviolet = ultraviolet;
    }
}
