package com.torvonix.android.zdcalendar.util;

/**
 * One week's horoscope of a sign, as HoroscopeLoader parses it. date is yyyy-MM-dd; the star
 * counts run from 1 to 5.
 */
public final class FortuneData {
    public String key;
    public String date;
    public String allDoc;
    public String paragraph;
    public String luckyAstro;
    public int luckyNumber;
    public String luckyColor;
    public String luckyDay;
    public String all;
    public String workDoc;
    public String work;
    public String loveDoc;
    public String love;
    public String moneyDoc;
    public String money;
    public int allStarCount;
    public int loveStarCount;
    public int workStarCount;
}
