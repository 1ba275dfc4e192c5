/*
 * Holds one grid cell's name and icon views for reuse.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AppGridViewHolder {
    public TextView name;
    public ImageView icon;
}
