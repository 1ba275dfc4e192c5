package com.torvonix.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The Google Play Store app.
 */
public final class MarketUtils {
	private static final String PLAY_STORE = "com.android.vending";

	public static boolean isPlayStoreInstalled(Context context) {
		return PackageUtils.getPackageInfo(context.getPackageManager(), PLAY_STORE) != null;
	}

	public static boolean isMarketInstalled(Context context) {
		return isPlayStoreInstalled(context);
	}

	/**
	 * Opens the store page at url (market:// or a Play web link) in the Play Store app. Callers
	 * check isPlayStoreInstalled first.
	 */
	public static void openInPlayStore(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setPackage(PLAY_STORE);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
