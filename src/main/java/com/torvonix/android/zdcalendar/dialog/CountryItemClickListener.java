/*
 * Toggles a country's checked flag and its row check box when the row is clicked.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

final class CountryItemClickListener implements AdapterView.OnItemClickListener {
	final CountrySelectDialog dialog;

	CountryItemClickListener(CountrySelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// The id comes from getItemId, which is the check box view id, so findViewById reaches
		// that row's box.
		CountryItem item = (CountryItem) this.dialog.selection.get(position);
		item.checked = (!item.checked);
		((CheckBox) view.findViewById((int) id))
				.setChecked(item.checked);
	}
}
