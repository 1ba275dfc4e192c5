/*
 * One row of the country selector; checked is toggled in place by row clicks.
 */
package com.torvonix.android.zdcalendar.dialog;

public final class CountryItem {
	public String code;
	public boolean checked;
	public int id;
	public int nameRes;
	public int iconRes;
}
