/*
 * Toggles the weather, almanac or constellation option when its row is clicked. It reads the
 * current value from the fragment, writes the inverse, and redraws the matching selector icon
 * inside the content view held at construction.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;

final class SettingsOptionClickListener implements View.OnClickListener {
	final CalendarSettingsFragment owner;
	final View view;
	SettingsOptionClickListener(CalendarSettingsFragment owner, View view) {
		this.owner = owner;
		this.view = view;
	}
	@Override
	public void onClick(View v) {
		CalendarUtils.hideSoftKeyboard(owner.getActivity(), v);
		// Any other view id falls through the switch, so such a click only hides the keyboard.
		int id = v.getId();
		boolean checked;
		switch (id) {
			case R.id.show_weather_layout:
				// The stored value is read on each click rather than cached, so the icon and
				// setting stay in step even after other edits.
				checked = owner.isEnabled("weather");
				owner.setBooleanSetting("weather", !checked);
				owner.updateCheckIcon(view, R.id.show_weather_selector, !checked);
				break;
			case R.id.show_almanac_layout:
				checked = owner.isEnabled("almanac");
				owner.setBooleanSetting("almanac", !checked);
				owner.updateCheckIcon(view, R.id.show_almanac_selector, !checked);
				break;
			case R.id.show_constellation_layout:
				checked = owner.isEnabled("constellation");
				owner.setBooleanSetting("constellation", !checked);
				owner.updateCheckIcon(view, R.id.show_constellation_selector, !checked);
				break;

		}
	}
}
