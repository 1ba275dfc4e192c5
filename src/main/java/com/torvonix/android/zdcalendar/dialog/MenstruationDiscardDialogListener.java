/*
 * "Don't save" choice of the close prompt: it writes nothing, marks the MC guide shown with a
 * broadcast, hides the guide, dismisses the prompt and logs the close.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class MenstruationDiscardDialogListener implements DialogInterface.OnClickListener {
	final GuideController guide;

	MenstruationDiscardDialogListener(final GuideController guidecontroller) {
		super();
		guide = guidecontroller;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface,
			final int i) {
        guide.setGuideShown("MC", true);
		guide.hideGuide();
		dialogInterface.dismiss();
		StatsReporter.logEvent("多日历引导", "生理周期", "关闭");
	}
}
