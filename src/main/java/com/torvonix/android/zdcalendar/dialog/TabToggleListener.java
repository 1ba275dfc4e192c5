/*
 * Flips the dialog's tab flag on each tap of the toggle layout and restyles the two tabs to match.
 * The selected tab gets the "on" background and color, and the other gets "off".
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

final class TabToggleListener implements View.OnClickListener {
	final AuspiciousSelectDialog dialog;

	TabToggleListener(AuspiciousSelectDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		// The flag is flipped before the styling, so the branch below draws the new state;
		// OptionClickListener reads this same field.
		dialog.leftSelected = !dialog.leftSelected;
		// The toggle layout must have at least two children, both TextViews: the first is the left
		// tab and the second is the right tab.
		TextView leftTab = (TextView)dialog.toggleLayout.getChildAt(0);
		TextView rightTab = (TextView)dialog.toggleLayout.getChildAt(1);
		if(dialog.leftSelected) {
			leftTab.setBackgroundResource(R.drawable.tab_left_on);
			leftTab.setTextColor(dialog.context.getResources().getColor(R.color.tab_on));
			rightTab.setBackgroundResource(R.drawable.tab_right_off);
			rightTab.setTextColor(dialog.context.getResources().getColor(R.color.tab_off));
		} else {
			leftTab.setBackgroundResource(R.drawable.tab_left_off);
			leftTab.setTextColor(dialog.context.getResources().getColor(R.color.tab_off));
			rightTab.setBackgroundResource(R.drawable.tab_right_on);
			rightTab.setTextColor(dialog.context.getResources().getColor(R.color.tab_on));
		}
	}
}
