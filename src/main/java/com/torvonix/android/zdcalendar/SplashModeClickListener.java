/*
 * Applies the splash update strategy chosen in a dialog. Option 1 means Wi-Fi only, and option 0
 * or any other index means always. The choice is saved to preferences and given to the
 * SplashManager before the label refreshes.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.common.splash.UpdateStrategy;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

final class SplashModeClickListener implements DialogInterface.OnClickListener {
    final SplashManager splashConfig;
	final SettingsActivity activity;

	SplashModeClickListener(SettingsActivity activity, SplashManager splashConfig) {
		this.activity = activity;
        this.splashConfig = splashConfig;
    }

	@Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateStrategy strategy;
        switch(which) {
        case 0:
            strategy = UpdateStrategy.ALWAYS;
            break;

        case 1:
            strategy = UpdateStrategy.ONLY_IN_WIFI;
            break;

        default:
            strategy = UpdateStrategy.ALWAYS;                        
        }

        // Both the preference and the manager get the application context rather than the
        // activity.
        GlobalPrefs.setChineseSplashConfig(activity.getApplicationContext(), strategy);
        splashConfig.setStrategy(activity.getApplicationContext(), strategy);
        activity.updateSplashConfigLabel();
        dialog.dismiss();
    }
}
