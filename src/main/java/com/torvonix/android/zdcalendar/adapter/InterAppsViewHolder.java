/*
 * Holds one app row's icon and name views; the adapter argument is not kept.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class InterAppsViewHolder {
    ImageView icon;
    TextView name;

    InterAppsViewHolder(InterAppsAdapter adapter) {

    }
}
