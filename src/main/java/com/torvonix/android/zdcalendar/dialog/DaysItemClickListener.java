/*
 * Handles a tap in the days list. The tapped Integer is saved as the calendar's menstrual_days
 * property, marked as selected in the adapter and shown in the fragment's text. The days dialog is
 * then dismissed 300 ms later.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.adapter.MenstrualPeriodAdapter;

/**
 * 生理日子设置，item点击
 */
final class DaysItemClickListener implements AdapterView.OnItemClickListener {
    final MenstrualSettingFragment fragment;
    final MenstrualPeriodAdapter adapter;

    DaysItemClickListener(MenstrualSettingFragment fragment, MenstrualPeriodAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Integer days = (Integer) parent.getItemAtPosition(position);
        fragment.calendar.setProperty("menstrual_days", days);
        adapter.setSelectedValue(days);
        fragment.setDaysText(days);
        // The dismissal is posted instead of done at once, so the new highlight stays on screen
        // briefly. The runnable reaches the dialog through this listener's fragment field.
        parent.postDelayed(new DismissDaysDialogRunnable(this), 300L);
    }
}
