package com.torvonix.android.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

public final class ScreenUtils {

	/**
	 * The area the app draws in, {width, height} in pixels for the current orientation.
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * The panel's full resolution, {width, height} in pixels, system bars included where the
	 * platform can tell (API 17 and later).
	 */
	public static int[] getResolution(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		if (Build.VERSION.SDK_INT >= 17) {
			display.getRealMetrics(dm);
		} else {
			display.getMetrics(dm);
		}
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * Free space on external storage in MB, 0 when it isn't mounted.
	 */
	public static float availableSpaceMb() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (float) ((double) stat.getAvailableBlocks() * stat.getBlockSize() / (1024 * 1024));
	}

	/**
	 * The name of the running process with that pid, or null if none is known.
	 */
	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}
}
