/*
 * Value returned by DatePickerDialogFragment.getResult: the picked date, its mode, and the last
 * wheel id.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.common.util.ChineseCalendar;

public final class DatePickerResult {
	public ChineseCalendar date;
	public boolean lunar;
	public int wheelId;
}
