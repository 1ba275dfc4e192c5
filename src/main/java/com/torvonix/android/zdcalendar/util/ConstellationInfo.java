package com.torvonix.android.zdcalendar.util;

/**
 * One day's horoscope of a sign, as HoroscopeLoader parses it. date is yyyy-MM-dd; the star
 * counts run from 1 to 5.
 */
public final class ConstellationInfo {
    public String key;
    public String date;
    public String allDoc;
    public String paragraph;
    public String luckAstro;
    public int luckNum;
    public String luckColor;
    public int allStar;
    public int loveStar;
    public int workStar;
}
