/*
 * Hosts one calendar tool page, chosen by the integer extra "launch_app" and added to the fragment
 * container with the launching intent's extras as its arguments. Key presses go to that fragment
 * before the activity, and a new intent delivered to the running activity is reported to it. Both
 * depend on the fragment field assigned in onCreate. The start/stop and pause/resume pairs open
 * and close two stats sessions.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.torvonix.android.zdcalendar.calendarpages.AlmanacFragment;
import com.torvonix.android.zdcalendar.calendarpages.AuspiciousDayFragment;
import com.torvonix.android.zdcalendar.calendarpages.BaseFragment;
import com.torvonix.android.zdcalendar.calendarpages.ChineseZodiacFragment;
import com.torvonix.android.zdcalendar.calendarpages.ConstellationFragment;
import com.torvonix.android.zdcalendar.calendarpages.DateCalculationFragment;
import com.torvonix.android.zdcalendar.calendarpages.DateIntervalFragment;
import com.torvonix.android.zdcalendar.calendarpages.FestivalListFragment;
import com.torvonix.android.zdcalendar.calendarpages.LunarSolarConvertFragment;
import com.torvonix.android.zdcalendar.calendarpages.WeekCountFragment;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;

public class AppActivity extends FragmentActivity {
    /**
     * Assigned in onCreate on every path, then used by onKeyDown and onNewIntent.
     */
    BaseFragment fragment;
    
    FragmentManager fragmentManager;
    /**
     * Used once in onCreate to add the page.
     */
    FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        
        // A missing extra reads as 0.
        int nType = getIntent().getIntExtra("launch_app", 0);
        
        // For example 1 opens AuspiciousDayFragment and 6 LunarSolarConvertFragment; 0, 3 and any
        // other unlisted value fall to AlmanacFragment.
        switch (nType) {
        case 1:
        	fragment = new AuspiciousDayFragment();
        	break;
        case 2:
        	fragment = new ConstellationFragment();
        	break;
        case 4:
        	fragment = new FestivalListFragment();
        	break;
        case 5:
        	fragment = new ChineseZodiacFragment();
        	break;
        case 6:
        	fragment = new LunarSolarConvertFragment();
        	break;
        case 7:
        	fragment = new DateIntervalFragment();
        	break;
        case 8:
        	fragment = new DateCalculationFragment();
        	break;
        case 9:
        	fragment = new WeekCountFragment();
        	break;
        default:
        	fragment = new AlmanacFragment();
    	}
        if (fragment != null) {
        	// The fragment receives all launch extras, including "launch_app" itself.
        	fragment.setArguments(getIntent().getExtras());
        	fragmentTransaction.add(R.id.fragment, fragment);
        	fragmentTransaction.commit();
        }
    }
        
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the fragment consumes the key, returning true stops the activity's default handling.
		if (fragment.handleKeyCode(keyCode)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// The delivered intent is not passed on or stored with setIntent, so getIntent still
    	// returns the launching intent.
    	fragment.handleNewIntent();
    }

    @Override
   	protected void onStart() {
   		super.onStart();
   		FlurryHelper.startFlurrySession(this);
   	}
   	
   	@Override
   	protected void onStop() {
   		super.onStop();
   		FlurryHelper.endFlurrySession(this);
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

}
