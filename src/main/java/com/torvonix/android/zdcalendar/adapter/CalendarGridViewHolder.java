/*
 * Caches the icon, name, count badge, delete and add views of one calendar cell.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CalendarGridViewHolder {
	public ImageView icon;
	public TextView info;
	public TextView eventCount;
	public View deleteButton;
	public View addButton;
}
