/*
 * Left button of the country selector; its role follows the button labels set in
 * CountrySelectDialog.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.common.DeviceUtil;

final class CountryLeftButtonListener implements View.OnClickListener {
	final CountrySelectDialog dialog;

	CountryLeftButtonListener(CountrySelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// From API 14 this is Cancel and reports onCancel; below it is OK and reports the list
		// through onCountriesSelected.
		if (DeviceUtil.getSdkVersion() >= 14) {
			this.dialog.selection = this.dialog.countries;
			if (this.dialog.listener != null)
				this.dialog.listener.onCancel();
		} else {
			this.dialog.countries = this.dialog.selection;
			if (this.dialog.listener != null)
				this.dialog.listener.onCountriesSelected(this.dialog.countries);
		}
	}
}
