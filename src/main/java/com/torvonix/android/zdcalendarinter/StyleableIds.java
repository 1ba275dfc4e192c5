/*
 * Holds public int arrays of attribute ids, most named by their length (attrsSingle has one entry,
 * attrsSeven seven, attrsTwenty twenty). The values in each array are ascending. Several arrays
 * are runs of consecutive values, and a few arrays share values. Only the array contents are shown
 * here; whatever reads them relies on both the order and the length of each array.
 */
package com.torvonix.android.zdcalendarinter;

public final class StyleableIds {
    public static final int[] attrsSingle = { 2130771992 };
    public static final int[] attrsPair = { 2130771990, 2130771991 };
    /**
     * Eleven ascending values, in two consecutive runs of seven and four.
     */
    public static final int[] attrsAndroidCommon = { 16842901, 16842902, 16842903, 16842904, 16842905, 16842906,
            16842907, 16843105, 16843106, 16843107, 16843108 };
    /**
     * Shares both of its values with the first two entries of attrsQuadC.
     */
    public static final int[] attrsPairTwo = { 2130771968, 2130771969 };
    public static final int[] attrsSeven = { 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988,
            2130771989 };
    public static final int[] attrsTwoB = { 2130772032, 2130772033 };
    public static final int[] attrsTriple = { 2130772029, 2130772030, 2130772031 };
    public static final int[] attrsTripleB = { 2130771996, 2130771997, 2130771998 };
    public static final int[] attrsSingleB = { 2130771993 };
    public static final int[] attrsQuad = { 2130772005, 2130772006, 2130772007, 2130772008 };
    public static final int[] attrsQuadB = { 2130771999, 2130772000, 2130772001, 2130772002 };
    public static final int[] attrsTwelve = { 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975,
            2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981 };
    public static final int[] attrsPairC = { 2130772042, 2130772043 };
    public static final int[] attrsEight = { 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039,
            2130772040, 2130772041 };
    public static final int[] attrsSingleC = { 2130771982 };
    /**
     * Starts with the two values of attrsPairTwo, followed by two values that are not in that
     * array.
     */
    public static final int[] attrsQuadC = { 2130771968, 2130771969, 2130772003, 2130772004 };
    public static final int[] attrsPairD = { 2130771994, 2130771995 };
    public static final int[] attrsTwenty = { 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014,
            2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023,
            2130772024, 2130772025, 2130772026, 2130772027, 2130772028 };
}
