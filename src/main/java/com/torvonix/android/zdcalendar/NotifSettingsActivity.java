/*
 * Shows the notification settings screen with a festival switch and a horoscope switch, each
 * seeded from GlobalPrefs before its own change listener is attached. Taps on either row go
 * through one shared NotifClickListener, which is built with both switches. The horoscope row and
 * its divider appear, and the row gets that listener, only when
 * LanguageFlags.isChineseOrMalayEvent is set. Stats tracking is paired with resume and pause, and
 * a Flurry session with start and stop.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendarinter.R;

public class NotifSettingsActivity extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; any other id falls through with no effect.
		switch(v.getId()) {

		case R.id.topbarBackBtn:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before content is added, so this has to come before
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_setting);
		
		findViewById(R.id.topbarBackBtn).setOnClickListener(this);
		
		TextView topbarTitle = ((TextView) findViewById(R.id.topbarTitle));
		topbarTitle.setText(R.string.notif_group);

		SlipSwitch festivalSwitch = (SlipSwitch)findViewById(R.id.festival_notif_switch);
		// The stored preference is applied before the listener below is attached, so the initial
		// state is in place before any listener exists.
		festivalSwitch.setChecked(GlobalPrefs.isFestivalNotify(this));
		festivalSwitch.setOnSwitchChangeListener(new FestivalSwitchListener(this));
		
		SlipSwitch horoscopeSwitch = (SlipSwitch)findViewById(R.id.horoscope_notif_switch);
		horoscopeSwitch.setChecked(GlobalPrefs.isHoroscopeNotifEnabled(this));
		horoscopeSwitch.setOnSwitchChangeListener(new HoroscopeSwitchListener(this));

		// One listener serves both rows and is given both switches.
		View.OnClickListener listener = new NotifClickListener(this,  
				festivalSwitch, horoscopeSwitch);
		findViewById(R.id.festival_notif_layout).setOnClickListener(listener);
		
		View horoscope_divider = findViewById(R.id.horoscope_layout_divider);
		View horoscope_layout = findViewById(R.id.horoscope_notif_layout);
		if(LanguageFlags.isChineseOrMalayEvent){
			horoscope_divider.setVisibility(View.VISIBLE);
			horoscope_layout.setVisibility(View.VISIBLE);
			horoscope_layout.setOnClickListener(listener);
		} else {
			// When hidden, the horoscope row gets no click listener, but its switch above still
			// has its stored state and change listener.
			horoscope_divider.setVisibility(View.GONE);
			horoscope_layout.setVisibility(View.GONE);
		}
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		StatsReporter.stopActivityTracking(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsReporter.startActivityTracking(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryHelper.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		FlurryHelper.endFlurrySession(this);
		super.onStop();
	}
}
