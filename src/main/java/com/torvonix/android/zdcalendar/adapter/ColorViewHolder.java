/*
 * Holds one colour cell's swatch and selected-mark views; the adapter argument is not kept.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.view.View;

public final class ColorViewHolder {
    public View colorView;
    public View selectedTag;

    public ColorViewHolder(ColorSelectAdapter adapter) {

    }
}
