/*
 * Caches one account row's name and icon views so recycled rows skip findViewById.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AccountViewHolder {
    public TextView name;
    public ImageView icon;
}
