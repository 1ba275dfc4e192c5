package com.torvonix.android.calendartable;

/**
 * Fixed groups of attribute ids. Each array is in ascending order, and no id appears in more than
 * one array. Together the arrays cover one contiguous run of ids.
 */
public final class Attrs {

    public static final int[] ATTRS_A = {
        2130771992
    };

    public static final int[] ATTRS_B = {
        2130771990,
        2130771991
    };

    public static final int[] ATTRS_C = {
        2130771968,
        2130771969
    };

    public static final int[] ATTRS_D = {
        2130771983,
        2130771984,
        2130771985,
        2130771986,
        2130771987,
        2130771988,
        2130771989
    };

    public static final int[] ATTRS_E = {
        2130771996,
        2130771997,
        2130771998
    };

    public static final int[] ATTRS_F = {
        2130771993
    };

    public static final int[] ATTRS_G = {
        2130771999,
        2130772000,
        2130772001,
        2130772002
    };

    public static final int[] ATTRS_H = {
        2130771970,
        2130771971,
        2130771972,
        2130771973,
        2130771974,
        2130771975,
        2130771976,
        2130771977,
        2130771978,
        2130771979,
        2130771980,
        2130771981
    };

    public static final int[] ATTRS_I = {
        2130771982
    };

    public static final int[] ATTRS_J = {
        2130771994,
        2130771995
    };
}
