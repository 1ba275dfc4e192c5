/*
 * Negative button of the save prompts: it only cancels the prompt, so the guide and any settings
 * stay as they were.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	final GuideController guide;

	CancelDialogListener(final GuideController guidecontroller) {
		super();
		guide = guidecontroller;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface,
			final int which) {
		dialogInterface.cancel();
	}
}
