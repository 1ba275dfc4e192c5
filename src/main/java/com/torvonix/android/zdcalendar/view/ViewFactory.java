package com.torvonix.android.zdcalendar.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the item view of a ButtonGroup for a position and its checked state, reusing
 * convertView when it can.
 */
public interface ViewFactory {
    View getView(int position, boolean checked, View convertView, ViewGroup parent);
}
