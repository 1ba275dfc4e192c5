/*
 * Applies a temperature-unit choice from a single-choice list: position 0 stores the preference as
 * true, and any other position stores false. A refresh broadcast is sent only when the stored
 * value changes. It then redraws the weather panel, marks the chosen row in the adapter and closes
 * the dialog after a delay.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.prefs.WeatherPrefs;
import com.torvonix.android.zdcalendar.adapter.SingleChoiceAdapter;
import com.torvonix.android.zdcalendar.dialog.SingleChoiceParams;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
	final WeatherActivity activity;
	final SingleChoiceParams dialog;

	CityItemClickListener(WeatherActivity activity, SingleChoiceParams dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		boolean unitType = WeatherPrefs.getTemperatureSign(activity);
		// Example: stored true with position 1 writes false and broadcasts, while stored true with
		// position 0 writes and sends nothing.
		if (unitType) {
			if (position != 0) {
				WeatherPrefs.setTemperatureSign(activity, Boolean.valueOf(false));
				activity.sendRefreshBroadcast();
			}
		} else if (position == 0) {
			WeatherPrefs.setTemperatureSign(activity, Boolean.valueOf(true));
			activity.sendRefreshBroadcast();
		}

		// With no items, or a selected index past the end, the loading view is shown instead of
		// details.
		if (activity.weatherItems.isEmpty() || activity.weatherItems.size() <= activity.weatherView.getSelectedIndex()) {
			activity.showLoadingState();
		} else {
			WeatherActivity.showWeatherDetail(activity);
		}
		SingleChoiceAdapter adapter = (SingleChoiceAdapter) dialog.adapter;

		adapter.setSelectedIndex(position);

		// Dismissal is deferred 300 ms to DismissCityDialogRunnable, so the new selection mark is
		// drawn first.
		parent.postDelayed(new DismissCityDialogRunnable(this), 300L);
	}
}
