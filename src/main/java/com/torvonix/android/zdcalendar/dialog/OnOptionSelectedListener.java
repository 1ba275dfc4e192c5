/*
 * Receives the tapped option's title and the dialog's tab flag.
 */
package com.torvonix.android.zdcalendar.dialog;

public interface OnOptionSelectedListener {
	public abstract void onOptionSelected(String option, boolean isYi);
}
