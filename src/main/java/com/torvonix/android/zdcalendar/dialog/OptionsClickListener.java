/*
 * Handles the calendar config, add event and choose background buttons of MonthlyCalendarFragment.
 * The fragment's resumed flag gates clicks: a click is ignored while the flag is false, and each
 * accepted click clears it before acting.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.CalendarEditorActivity;
import com.torvonix.android.zdcalendar.SelectBackgroundActivity;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.stats.CalendarStats;
import com.torvonix.android.zdcalendarinter.R;

/**
 * 辅助按钮点击事件
 */
final class OptionsClickListener implements View.OnClickListener {
    final MonthlyCalendarFragment fragment;
    OptionsClickListener(MonthlyCalendarFragment fragment) {this.fragment = fragment;}

    @Override
    public final void onClick(View v) {
        if (!this.fragment.resumed) {
            return;
        }
        // Clearing the flag first blocks a second click while the new screen opens. The config and
        // background cases leave it false.
        this.fragment.resumed = false;
        int id = v.getId();

        boolean canClick = false;
        switch (id) {
            case R.id.calendar_config :
                Intent intent = new Intent(this.fragment.appContext, CalendarEditorActivity.class);
                // The entry of the fragment's events list at selectedIndex goes to the editor as a
                // Parcelable extra.
                intent.putExtra("calendar", (Parcelable) (this.fragment.events.get(this.fragment.selectedIndex)));
                this.fragment.startActivity(intent);
                CalendarStats.logDefaultCalendarBehavior("日历设置", false);
                break;
            case R.id.note_add_event :
            case R.id.add_event:
                boolean add;
                SimpleDate date = this.fragment.getSelectedDate();
                if (date != null) {
                    add = this.fragment.addEvent(date.toDate());
                } else {
                    add = false;
                }
                // The gate reopens only when nothing was added. Example: with no selected date,
                // add is false, so canClick and resumed become true and the buttons respond again.
                if (!add) {
                    canClick = true;
                }
                this.fragment.resumed = canClick;
                // The stats label tells the note's add button apart from the plus button, and the
                // week-mode flag is logged with it.
                CalendarStats.logDefaultCalendarBehavior(id == R.id.note_add_event ? "添加事件" : "点击+", this.fragment.isWeekMode());
                break;
            case R.id.choose_bg:
                // The touch flag is recorded before updateChooseBgFlag runs, so that call sees it
                // before the background screen opens.
                GlobalPrefs.setFlag(this.fragment.getActivity(), "TouchChooseBgBtn");
                this.fragment.updateChooseBgFlag();
                Intent bgIntent = new Intent(this.fragment.appContext, SelectBackgroundActivity.class);
                bgIntent.putExtra("calendar", this.fragment.getSelectedEvent());
                this.fragment.startActivity(bgIntent);
                break;
        }
    }
}
