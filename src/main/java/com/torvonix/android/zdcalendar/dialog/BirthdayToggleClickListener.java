/*
 * Handles the birthday guide's close control: after a date has been picked it asks whether to
 * save, otherwise it hides the guide without saving.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class BirthdayToggleClickListener implements View.OnClickListener {
    final GuideController dialog;

    BirthdayToggleClickListener(GuideController controller) {
        this.dialog = controller;
    }

    @Override
    public final void onClick(View view) {
        // guideDone is set by BirthdayPickCallback after a valid, non-future date is chosen.
        if (this.dialog.guideDone) {
            GuideController.showBirthdaySaveDialog(this.dialog);
        } else {
            this.dialog.hideGuide();
            this.dialog.setGuideShown("Birthday", true);
            StatsReporter.logEvent("多日历引导", "生日日历", "关闭");
        }
    }
}
