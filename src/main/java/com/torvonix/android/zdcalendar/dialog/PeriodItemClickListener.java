/*
 * Handles a tap in the period list. The tapped Integer is saved as the calendar's menstrual_period
 * property, marked as selected in the adapter and shown in the fragment's text. The period dialog
 * is then dismissed 300 ms later.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.adapter.MenstrualPeriodAdapter;

/**
 * 生理周期设置，item点击
 */
final class PeriodItemClickListener implements AdapterView.OnItemClickListener {
    final MenstrualSettingFragment fragment;
    final MenstrualPeriodAdapter adapter;
    PeriodItemClickListener(MenstrualSettingFragment fragment, MenstrualPeriodAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Integer period = (Integer) parent.getItemAtPosition(position);
        fragment.calendar.setProperty("menstrual_period", period);
        adapter.setSelectedValue(period);
        fragment.setPeriodText(period);
        // The dismissal is posted so the new highlight stays on screen briefly. The runnable
        // reaches the dialog through this listener's fragment field.
        parent.postDelayed(new DismissPeriodDialogRunnable(this), 300L);
    }
}
