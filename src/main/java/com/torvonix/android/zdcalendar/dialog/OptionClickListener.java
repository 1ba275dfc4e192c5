/*
 * Reports the tapped row's title and the current tab flag to the dialog's callback, then dismisses
 * the dialog even when no callback is set.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class OptionClickListener implements AdapterView.OnItemClickListener {

	final AuspiciousSelectDialog dialog;

	OptionClickListener(AuspiciousSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(dialog.callback != null) {
			// The position indexes the same options list the adapter was built from, so the Map at
			// that position is the tapped row.
			String title = (String)(((Map)dialog.options.get(position)).get("title"));
			dialog.callback.onOptionSelected(title, dialog.leftSelected);
		}
		dialog.dismiss();
	}
}
