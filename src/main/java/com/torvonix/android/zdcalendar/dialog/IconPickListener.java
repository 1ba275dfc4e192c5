/*
 * Handles a tap in the icon list by storing the tapped item's iconRes on the IconPickerFragment,
 * then asking the fragment to report the result.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

final class IconPickListener implements AdapterView.OnItemClickListener {
	final IconPickerFragment picker;
	IconPickListener(IconPickerFragment picker) {this.picker = picker;}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		IconItem item = (IconItem)parent.getItemAtPosition(position);
		picker.selectedIcon = item.iconRes;
		picker.notifyResult();
	}

}
