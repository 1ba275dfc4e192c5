/*
 * Applies a tapped reminder lead-time choice to the panel's setting and reports the result 450 ms
 * later. When the panel's default setting is preset, list positions map straight onto the minute
 * and label arrays. Otherwise position 0 means use the default, and later positions are shifted
 * down by one.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.adapter.MenstrualChoiceAdapter;
import com.torvonix.android.zdcalendarinter.R;

final class PreTimeItemClickListener implements AdapterView.OnItemClickListener {

    final PreTimeListPanel panel;
    final MenstrualChoiceAdapter callback;

    PreTimeItemClickListener(PreTimeListPanel panel, MenstrualChoiceAdapter callback) {
        this.panel = panel;
        this.callback = callback;
    }

    private void applyPreTime(int index) {
        final int[] preTimes = panel.allDay ? PreTimeListPanel.allDayMinutes : PreTimeListPanel.remindMinutes;
        // Converts minutes to milliseconds, so an entry of 15 gives 900000. The label array picked
        // by allDay must line up index by index with the minute array.
        panel.setting.timeMillis = 60000L * preTimes[index];
        final String[] preTimeLabels = panel.getResources().getStringArray(panel.allDay ? R.array.all_day_pretime_list : R.array.remind_pretime_list);
        panel.setting.label = preTimeLabels[index];
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int pos, long id) {
        callback.setSelectedIndex(pos);
        if (panel.defaultSetting.preset) {
            panel.setting.preset = true;
            applyPreTime(pos);
        } else {
            if (pos == 0) {
                panel.useDefault = true;
                panel.setting.preset = false;
            } else {
                panel.useDefault = false;
                panel.setting.preset = true;
                // Example: position 3 reads index 2 of both arrays.
                applyPreTime(pos - 1);
            }
        }
        // The result is delivered 450 ms after the tap, through PreTimeDismissRunnable.
        adapterView.postDelayed(new PreTimeDismissRunnable(this), 450);
    }

}
