/*
 * Maps each festival region code to the drawable id of its flag icon. The field names are the same
 * codes CountryColorIds uses for region names, so one code picks a region's name there and its
 * icon here.
 */
package com.torvonix.android.calendartable;

import com.torvonix.android.zdcalendarinter.R;

/**
 * Drawable ids of the festival regions' icons, by region code.
 */
public final class FestivalIconIds {
    /**
     * Fourteen fields, one per region, in the same order as in CountryColorIds.
     */
    public static final int cn = R.drawable.festival_flag_cn;
    public static final int hk = R.drawable.festival_flag_hk;
    public static final int tw = R.drawable.festival_flag_tw;
    public static final int us = R.drawable.festival_flag_us;
    public static final int de = R.drawable.festival_flag_de;
    public static final int jp = R.drawable.festival_flag_jp;
    public static final int kr = R.drawable.festival_flag_kr;
    public static final int br = R.drawable.festival_flag_br;
    public static final int gb = R.drawable.festival_flag_gb;
    public static final int ca = R.drawable.festival_flag_ca;
    public static final int au = R.drawable.festival_flag_au;
    public static final int in = R.drawable.festival_flag_in;
    public static final int my = R.drawable.festival_flag_my;
    public static final int sg = R.drawable.festival_flag_sg;

}
