package com.torvonix.android.common;

import android.content.Context;

/**
 * Conversions between dip and pixels, rounded to the nearest pixel.
 */
public final class DisplayUtils {

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pxToDip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The least room, in pixels, kept above content placed at the top of a screen: 10 dip, the
	 * same threshold below which the About screen moves its logo down.
	 */
	public static int getTopOffset(Context context) {
		return dipToPx(context, 10);
	}
}
