/*
 * Right button of the country selector, the mirror of CountryLeftButtonListener.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.common.DeviceUtil;

final class CountryRightButtonListener implements View.OnClickListener {
	final CountrySelectDialog dialog;

	CountryRightButtonListener(CountrySelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// From API 14 this is OK and reports the list through onCountriesSelected; below it is
		// Cancel and reports onCancel.
		if (DeviceUtil.getSdkVersion() >= 14) {
			this.dialog.countries = this.dialog.selection;
			if (this.dialog.listener != null)
				this.dialog.listener.onCountriesSelected(this.dialog.countries);
		} else {
			this.dialog.selection = this.dialog.countries;
			if (this.dialog.listener != null)
				this.dialog.listener.onCancel();
		}
	}
}
