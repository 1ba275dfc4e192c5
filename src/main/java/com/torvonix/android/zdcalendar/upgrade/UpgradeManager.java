/*
 * Runs upgrade steps once the stored app version differs from the installed version code, then
 * saves both versions so the steps do not repeat. Steps run in list order, and the first one that
 * is not applicable ends the run.
 */
package com.torvonix.android.zdcalendar.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UpgradeManager {

	private List<UpgradeStep> steps = new ArrayList<UpgradeStep>();

	private UpgradeListener listener;

	private UpgradeManager() {
		this.listener = new ManagerListener(this);
		
		this.steps.add(new OldEventsMigration());
	}
	
	public static void checkAndUpgrade(Context context) {
		SharedPreferences preferences = GlobalPrefs.getPreferences(context);
		// -1 means no version was stored; a set IsUpgraded flag turns it into 0 before steps are
		// checked.
		int version = preferences.getInt("CurrentVersion", -1);
		if (version == -1 && preferences.getBoolean("IsUpgraded", false)) {
			version = 0;
		}
		Log.i("UpgradeManager", "Upgrade: oldversion=" + version);
		
		int i = DeviceUtil.getVersionCode(context);
		if (version != i) {
			new UpgradeManager().applySteps(context, version, i);
			Log.i("UpgradeManager", "Upgrade success!");
			
			// The versions are saved after the steps run, whatever the steps did.
			preferences.edit().putInt("PreviousVersion", version).putInt("CurrentVersion", i).commit();
		}
	}

	private void applySteps(Context context, int oldVerison, int currentVersion) {
		Iterator<UpgradeStep> iterator = this.steps.iterator();
		while (iterator.hasNext()) {
			UpgradeStep patcherStage = (UpgradeStep) iterator.next();
			if (patcherStage.isApplicable(context,
					oldVerison, currentVersion)) {
				patcherStage.setListener(this.listener);
				patcherStage.apply(context);
			} else {
				// Returns rather than skipping, so a step that does not apply blocks every step
				// after it.
				return;
			}
		}
	}
	
}
