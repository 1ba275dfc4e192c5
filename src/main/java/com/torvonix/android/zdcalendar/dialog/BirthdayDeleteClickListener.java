/*
 * Click handler that finishes the birthday guide by saving. It hands any picked birthday event to
 * the reminder source, hides the guide and enables the birthday calendar.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class BirthdayDeleteClickListener implements View.OnClickListener {
    final GuideController dialog;

    BirthdayDeleteClickListener(GuideController controller) {
        this.dialog = controller;
    }

    @Override
    public final void onClick(View view) {
        // birthdayEvent stays null until a date is picked, so with no date nothing is saved and
        // only the guide is closed.
        if (this.dialog.birthdayEvent != null) {
            EventQueryFactory.getReminderSource(
                    this.dialog.context).onEventChanged(this.dialog.birthdayEvent);
            StatsReporter.logEvent("新增事件数量", "事件类型", "自建全天");
        }
        this.dialog.hideGuide();
        this.dialog.setGuideShown("Birthday", false);
        GuideController.enableBirthdayCalendar(this.dialog);
    }
}
