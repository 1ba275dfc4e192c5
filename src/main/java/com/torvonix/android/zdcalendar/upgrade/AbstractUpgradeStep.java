/*
 * Default applicability rule shared by upgrade steps.
 */
package com.torvonix.android.zdcalendar.upgrade;

import android.content.Context;

public abstract class AbstractUpgradeStep implements UpgradeStep {

	@Override
	public void setListener(UpgradeListener listener) {
	}

	@Override
	public boolean isApplicable(Context context, int oldVer, int newVer) {
		// True only when 0 <= oldVer < 42 <= newVer; old 41 with new 42 passes, old 42 does not.
		return !(oldVer < 0) && !(newVer < 42) && 42 > oldVer;
	}
	
}
