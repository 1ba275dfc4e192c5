/*
 * One upgrade step; the manager calls isApplicable, then setListener, then apply.
 */
package com.torvonix.android.zdcalendar.upgrade;

import android.content.Context;

public interface UpgradeStep {

	void apply(Context context);
	
	void setListener(UpgradeListener listener);
	
	boolean isApplicable(Context context, int oldVer, int newVer);
	
}
