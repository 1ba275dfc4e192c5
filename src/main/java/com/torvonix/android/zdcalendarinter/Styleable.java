package com.torvonix.android.zdcalendarinter;

/**
 * Attribute id arrays read by view/Switch, each in ascending order as obtainStyledAttributes
 * needs. SWITCH: thumb, track, on text, off text, padding, text appearance, minimum width, thumb
 * text padding (app attributes, ids pinned in res/values). TEXT_APPEARANCE: android textSize,
 * typeface, textStyle, textColor.
 */
public final class Styleable {
    public static final int[] SWITCH = { 2130772064, 2130772065, 2130772066, 2130772067, 2130772068,
            2130772069, 2130772070, 2130772071 };
    public static final int[] TEXT_APPEARANCE = { 16842901, 16842902, 16842903, 16842904 };
}
