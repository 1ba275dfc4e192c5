/*
 * Applies a tapped recurrence choice to the panel's setting and reports the result 450 ms later.
 * If the default setting is supported, the position becomes the type and the row text becomes the
 * label. Otherwise row 0 selects the default (type -2, not supported), and other rows give type
 * pos - 1 with their own text as label.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.adapter.MenstrualChoiceAdapter;

final class RecurrenceItemClickListener implements AdapterView.OnItemClickListener {

    final RecurrenceListPanel panel;
    final MenstrualChoiceAdapter callback;

    RecurrenceItemClickListener(RecurrenceListPanel panel, MenstrualChoiceAdapter callback) {
        this.panel = panel;
        this.callback = callback;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long id) {
        callback.setSelectedIndex(pos);
        if (panel.defaultSetting.supported) {
            panel.useDefault = false;
            panel.setting.type = pos;
            panel.setting.label = (String) parent.getItemAtPosition(pos);
        } else {
            if (pos == 0) {
                // The default choice writes type -2 and leaves the label as it was.
                panel.setting.type = -2;
                panel.useDefault = true;
                panel.setting.supported = false;
            } else {
                panel.useDefault = false;
                panel.setting.supported = true;
                panel.setting.label = (String) parent.getItemAtPosition(pos);
                // Example: tapping row 2 sets type 1.
                panel.setting.type = pos - 1;
            }
        }
        parent.postDelayed(new RecurrenceDismissRunnable(this), 450);
    }
}
