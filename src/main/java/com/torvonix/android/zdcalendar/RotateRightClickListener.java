package com.torvonix.android.zdcalendar;

import android.view.View;

/**
 * Rotates the picture clipping screen's clipView by +90 degrees on each click;
 * RotateLeftClickListener applies -90.
 */
final class RotateRightClickListener implements View.OnClickListener {
	final UserClipPictureActivity activity;

	RotateRightClickListener(UserClipPictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.clipView.rotate(90.0f);
	}
}
