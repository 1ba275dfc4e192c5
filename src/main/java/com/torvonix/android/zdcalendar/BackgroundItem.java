package com.torvonix.android.zdcalendar;

/**
 * One preset in the background picker: its preview image, the background id it stands for, and
 * whether it can be picked now or needs a login first.
 */
final class BackgroundItem {
	int id;
	int previewResId;
	boolean unlocked;
	/** A "VIP" preset, shown with the hot mark. */
	boolean hot;
}
