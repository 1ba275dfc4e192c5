/*
 * Opens the shared date picker for the birthday guide, seeding it from the controller's current
 * birthday event and giving it a BirthdayPickCallback that writes the chosen date back.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.Button;

import com.torvonix.android.zdcalendar.calendarpages.DatePickerDialog;
import com.torvonix.android.zdcalendar.calendarpages.DatePickerOptions;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.util.Date;

final class BirthdayPickClickListener implements View.OnClickListener {
    final GuideController dialog;
    final View view;
    final Button button;

    BirthdayPickClickListener(GuideController controller, View view, Button button) {
        this.dialog = controller;
        this.view = view;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        DatePickerOptions options = new DatePickerOptions();
        options.listener = new BirthdayPickCallback(this);
        // With an event already picked, the picker reopens on its saved date and calendar mode;
        // otherwise it starts on today in solar mode.
        if (dialog.birthdayEvent != null) {
            options.date = new ChineseCalendar(dialog.birthdayEvent.startTime);
            options.lunarMode = dialog.birthdayEvent.lunar;
        } else {
            options.date = new ChineseCalendar(new Date());
            options.lunarMode = false;
            // solarEnabled is set only on the first pick, from the language flag.
            options.solarEnabled = LanguageFlags.isChineseOrMalayLunar;
        }
        options.title = dialog.context.getString(R.string.set_date);
        // The picker is stored on the controller so BirthdayPickCallback can dismiss it once a
        // date is set.
        dialog.dialog = new DatePickerDialog(dialog.activity, options);
        dialog.dialog.show();
        StatsReporter.logEvent("多日历引导", "生日日历", "启用");
    }
}
