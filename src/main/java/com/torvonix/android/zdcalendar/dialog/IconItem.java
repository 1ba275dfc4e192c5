/*
 * Plain data for one selectable event icon: its icon value and label.
 */
package com.torvonix.android.zdcalendar.dialog;

public final class IconItem {
	public int iconRes;
	public String name;
}
