package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

final class CountryItemClickListener implements AdapterView.OnItemClickListener {
	final CountrySelectDialog dialog;

	CountryItemClickListener(CountrySelectDialog paramCountrySelectDialog) {
		this.dialog = paramCountrySelectDialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		// Indexes selection by position; it is the same list the adapter holds. The item flag is
		// flipped first and the row's check box is set to match.
		CountryItem localCountryItem = (CountryItem) this.dialog.selection.get(paramInt);
		localCountryItem.checked = (!localCountryItem.checked);
		((CheckBox) paramView.findViewById((int) paramLong))
				.setChecked(localCountryItem.checked);
	}
}
