package com.torvonix.android.zdcalendar.view;

/**
 * Text colours of a calendar cell, each a raw ARGB int: the day number, the line below it, and
 * the highlighted state.
 */
final class TextStyle {
    final int primaryColor;
    final int secondaryColor;
    final int highlightColor;

    TextStyle(int primaryColor, int secondaryColor, int highlightColor) {
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.highlightColor = highlightColor;
    }
}
