/*
 * City-search screen used to configure the widget: if a current city is already stored, it reports
 * the widget result and closes at once; otherwise search stays enabled. The result defaults to
 * cancelled, so leaving early aborts the widget setup.
 */
package com.torvonix.android.zdcalendar.widget;

import android.os.Bundle;
import android.view.Window;

import com.torvonix.android.zdcalendar.CitySearchActivity;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

public class WeatherWidgetConfigActivity extends CitySearchActivity {
	@Override
	protected final boolean isSearchEnabled() {
		if (GlobalPrefs.getCurrentCity(this) == 0) {
           return true;
       }
		setWidgetResult();
       finish();
       return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    setResult(RESULT_CANCELED);
	    // Must run before super.onCreate, since window features have to be requested before
	    // content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
