/*
 * Holds one row's select-mark icon and day text views.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MenstrualPeriodViewHolder {
    ImageView icon;
    TextView days;
}
