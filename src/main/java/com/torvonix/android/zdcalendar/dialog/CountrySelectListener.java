/*
 * Receives the outcome of CountrySelectDialog: a cancel, or the list of countries with their
 * checked flags.
 */
package com.torvonix.android.zdcalendar.dialog;

import java.util.List;

public abstract interface CountrySelectListener {
	public abstract void onCancel();

	public abstract void onCountriesSelected(List countries);
}
