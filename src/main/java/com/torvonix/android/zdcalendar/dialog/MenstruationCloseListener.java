/*
 * Close button of the menstrual-cycle guide. When the settings panel has been inflated and the
 * calendar differs from the copy taken when it opened, it asks whether to save, using the save,
 * discard and cancel listeners. Otherwise it hides the guide, marks the MC guide shown with a
 * broadcast and logs the close.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewStub;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;

final class MenstruationCloseListener implements View.OnClickListener {

	final GuideController guide;

	MenstruationCloseListener(final GuideController guidecontroller) {
		super();
		guide = guidecontroller;
	}

	@Override
	public final void onClick(final View view) {
		// Ask about saving only when the settings panel is shown and was edited
		View configView = guide.window.findViewById(R.id.guide_configure_mc);
        // Unlike isPeriodGuideDone, visibility is not checked here, so a panel that was inflated
        // once counts even if hidden.
        if (configView == null || (configView instanceof ViewStub)) {
            configView = null;
        }
		// The null test comes first, so isSame is not reached when the panel never opened and the
		// calendar fields may still be null.
		if (configView == null || ZCalendar.isSame(guide.menstruationCalendar, guide.menstruationBackup)) {
			guide.hideGuide();
            guide.setGuideShown("MC", true);
            StatsReporter.logEvent("多日历引导", "生理周期", "关闭");
		} else {
            DialogInterface.OnClickListener saveListener = new MenstruationSaveDialogListener(guide);
            DialogInterface.OnClickListener discardListener = new MenstruationDiscardDialogListener(guide);
            DialogInterface.OnClickListener cancelListener = new CancelDialogListener(guide);
            // Built on the activity, because a dialog cannot use the application context held in
            // guide.context.
            AlertDialog.Builder builder = DialogBuilders.newBuilder(guide.activity);
            builder.setCancelable(true);
            builder.setMessage(R.string.is_save_calendar);
            builder.setPositiveButton(R.string.baocun, saveListener);
            builder.setNeutralButton(R.string.not_save, discardListener);
            builder.setNegativeButton(R.string.cancel, cancelListener);
            final Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
		}
	}
}
