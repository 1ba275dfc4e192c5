/*
 * Wakes the screen and lifts the keyguard, and releaseKeyguard restores both. The wake lock is
 * static and therefore shared by every instance, while each instance keeps its own keyguard lock.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public final class WakeLockManager {
	private static final String TAG = "ZDClock";

	
    private KeyguardManager.KeyguardLock keyguardLock;
    private KeyguardManager keyguardManager;
    private static PowerManager.WakeLock wakeLock;
    
    public WakeLockManager(Context context) {
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }


    private static synchronized void releaseWakeLock() {
        Log.i(TAG, "Releasing wake lock");
        if (wakeLock != null) {
        	// The loop releases until the lock is no longer held. The lock is then dropped, so the
        	// next acquire builds a new one.
        	while(wakeLock.isHeld()) {
        		wakeLock.release();
        	}
        }
        wakeLock = null;
    }

    private static synchronized void acquireWakeLock(Context context) {
        Log.i(TAG, "Acquiring wake lock");
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A full wake lock that turns the screen on when acquired and keeps it on briefly
            // after release. It is not reference counted, so repeated acquires are undone by one
            // release.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
            		| PowerManager.ON_AFTER_RELEASE, TAG);
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
    }
    

    public final void releaseKeyguard() {

        releaseWakeLock();

        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }
    
    
    public synchronized final void acquireKeyguard(Context context) {

      acquireWakeLock(context);
      
      // The keyguard is disabled only once per instance, until releaseKeyguard re-enables it and
      // clears the lock.
      if (keyguardLock == null)	{
    	  keyguardLock = keyguardManager.newKeyguardLock(TAG);
    	  keyguardLock.disableKeyguard();
      }
      
    }
}
