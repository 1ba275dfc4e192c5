package com.torvonix.android.calendartable.util;

/**
 * What a holiday reminder tells about tomorrow.
 */
public abstract class HolidayNotice {
    /**
     * 0: tomorrow is a working day moved onto a weekend, 1: the holiday starts tomorrow, 2: work
     * starts again tomorrow.
     */
    public int type;

    /**
     * @return the name of the holiday the reminder is about
     */
    public abstract String getName();
}
