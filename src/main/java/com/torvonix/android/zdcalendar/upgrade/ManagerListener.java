/*
 * Upgrade listener holding a reference to the UpgradeManager that made it.
 */
package com.torvonix.android.zdcalendar.upgrade;

final class ManagerListener implements UpgradeListener {

	final UpgradeManager manager;

	ManagerListener(UpgradeManager manager) {
		this.manager = manager;
	}

}
