package com.torvonix.android.common.update;

import android.graphics.drawable.Drawable;

/**
 * One row of the "update with" chooser: an app's label and icon.
 */
final class AppEntry {
	final UpdateManager manager;
	CharSequence label;
	Drawable icon;

	AppEntry(UpdateManager manager) {
		this.manager = manager;
	}
}
