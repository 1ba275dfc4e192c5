/*
 * Logs errors under the ZDClock tag. logError skips null messages, and logErrorWithCause also logs
 * the throwable.
 */
package com.torvonix.android.zdclock.util;

import android.util.Log;

/**
 * 日志输出
 *
 */
public final class ZdLog {
	
	public static void logError (Object msg) {
		if (null != msg) {
			Log.e("ZDClock", msg.toString());
		}
	}
	
	public static void logErrorWithCause( String msg, Throwable th) {
		Log.e("ZDClock", msg, th);
	}
}
