/*
 * Opens the city search screen and passes the weather screen's current selectedIndex as the int
 * extra selectItem.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.view.View;

final class CitySearchClickListener implements View.OnClickListener {
	final WeatherActivity activity;

	CitySearchClickListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, CitySearchActivity.class);
		intent.putExtra("selectItem", activity.selectedIndex);
		activity.startActivity(intent);
	}
}
