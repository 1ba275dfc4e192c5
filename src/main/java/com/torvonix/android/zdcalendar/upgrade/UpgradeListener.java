/*
 * Listener type with no methods, passed to steps via setListener.
 */
package com.torvonix.android.zdcalendar.upgrade;

public interface UpgradeListener {
	
}
