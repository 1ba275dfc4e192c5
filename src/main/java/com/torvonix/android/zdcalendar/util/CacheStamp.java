/*
 * Holds one date string that HoroscopeLoader compares with its current horoscope date.
 */
package com.torvonix.android.zdcalendar.util;

public final class CacheStamp {
    public String date;
}
