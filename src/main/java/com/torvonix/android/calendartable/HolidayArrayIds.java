package com.torvonix.android.calendartable;

import com.torvonix.android.zdcalendarinter.R;

/**
 * String array ids of the holiday names that the holidays_ files index. The three arrays share
 * one index order, so the Chinese names serve every region too.
 */
public final class HolidayArrayIds {
    public static final int chinese = R.array.holiday_names_cn;
    public static final int cn = R.array.holiday_names_cn;
    public static final int hk = R.array.holiday_names_hk;
    public static final int tw = R.array.holiday_names_tw;
}
