/*
 * Per-row cache of the icon and name views that IconAdapter fills in getView.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.widget.ImageView;
import android.widget.TextView;

final class IconViewHolder {
	final IconAdapter adapter;
	public ImageView iconView;
	public TextView nameView;
	
	IconViewHolder(IconAdapter adapter) {this.adapter = adapter;}
}
