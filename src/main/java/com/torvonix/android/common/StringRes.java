package com.torvonix.android.common;

import com.torvonix.android.zdcalendarinter.R;

/**
 * The app's strings that the update code shows in its chooser between the store and a direct
 * download.
 */
public final class StringRes {
	public static final int CHOOSE_TITLE = R.string.update_choose_title;
	public static final int SELF_LABEL = R.string.update_self_label;
	public static final int MARKET_SUFFIX = R.string.update_market_suffix;
}
