/*
 * Dispatches top bar clicks of MonthlyCalendarFragment by view id. The back button toggles the
 * switcher, the title toggles the cover, and the sidebar button posts a TopBarIds event on the
 * bus. The jump and back-to-today buttons move the calendar, and those buttons and the sidebar
 * button also log stats.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.constants.BusProvider;
import com.torvonix.android.zdcalendar.constants.TopBarIds;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.stats.CalendarStats;
import com.torvonix.android.zdcalendarinter.R;

// 顶部按钮点击事件
final class TopBarClickListener implements View.OnClickListener {
    final MonthlyCalendarFragment fragment;

    TopBarClickListener(MonthlyCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbarBackBtn:
                fragment.toggleSwitcher();
                break;
            case R.id.title_middle_layout:
                // The title hides the cover if it is shown. Otherwise it shows the calendar
                // chooser in the cover.
                if (fragment.isCoverShown()) {
                    fragment.hideCover();
                } else {
                    fragment.showCalendarChooser();
                }
                break;
            // Both back-to-today buttons call selectToday. They differ only in the logged boolean:
            // true for the week button and false for the month button.
            case R.id.week_back_to_today:
                fragment.selectToday();
                CalendarStats.logDefaultCalendarBehavior("回到今天", true);
                break;
            case R.id.open_sidebar:
                CalendarStats.logDefaultCalendarBehavior("进入抽屉", false);
                // This listener does not open the drawer itself; it only posts a new TopBarIds
                // event on the bus.
                BusProvider.getBus().post(new TopBarIds());
                break;
            case R.id.jump_to_date:
                // Chinese region opens the festival jump list, whose date button opens the date
                // picker. All others open the date picker directly.
                if (GlobalPrefs.isChineseRegion(fragment.getActivity())) {
                    fragment.showFestivalPopup();
                } else {
                    fragment.showDatePicker();
                }
                CalendarStats.logDefaultCalendarBehavior("日期选择", false);
                break;
            case R.id.month_back_to_today:
                fragment.selectToday();
                CalendarStats.logDefaultCalendarBehavior("回到今天", false);
                break;
        }
    }
}
