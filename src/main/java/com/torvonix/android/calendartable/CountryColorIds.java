package com.torvonix.android.calendartable;

import com.torvonix.android.zdcalendarinter.R;

/**
 * String ids: the name of each festival region, by region code, and the message shown when the
 * calendar can go no further.
 */
public final class CountryColorIds {
    public static final int cn = R.string.festival_region_cn;
    public static final int hk = R.string.festival_region_hk;
    public static final int tw = R.string.festival_region_tw;
    public static final int us = R.string.festival_region_us;
    public static final int de = R.string.festival_region_de;
    public static final int jp = R.string.festival_region_jp;
    public static final int kr = R.string.festival_region_kr;
    public static final int br = R.string.festival_region_br;
    public static final int gb = R.string.festival_region_gb;
    public static final int ca = R.string.festival_region_ca;
    public static final int au = R.string.festival_region_au;
    public static final int in = R.string.festival_region_in;
    public static final int my = R.string.festival_region_my;
    public static final int sg = R.string.festival_region_sg;
    public static final int boundaryMessage = R.string.calendar_boundary_message;
}
