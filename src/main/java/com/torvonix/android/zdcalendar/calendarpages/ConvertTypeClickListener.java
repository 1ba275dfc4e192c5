/*
 * Handles a pick in the lunar/solar conversion-type dialog. It writes the chosen index into the
 * fragment, refreshes the fragment's date and result text, and then closes the dialog after a
 * short delay.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.adapter.SingleChoiceAdapter;
import com.torvonix.android.zdcalendar.dialog.SingleChoiceParams;

final class ConvertTypeClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final SingleChoiceParams dialog;
    final LunarSolarConvertFragment fragment;

    ConvertTypeClickListener(LunarSolarConvertFragment lunarsolarconvertfragment, SingleChoiceParams singlechoiceparams)
    {
        fragment = lunarsolarconvertfragment;
        dialog = singlechoiceparams;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Index 0 is the first entry the fragment builds, so only it selects solar mode; any other
        // index selects lunar mode.
        fragment.solarMode = i == 0;
        fragment.convertTypeIndex = i;
        fragment.convertTypeText.setText((CharSequence)fragment.convertTypes.get(fragment.convertTypeIndex));
        ((SingleChoiceAdapter)dialog.adapter).setSelectedIndex(fragment.convertTypeIndex);
        fragment.updateDateText();
        fragment.updateDisplay();
        // The dismiss is posted 300 ms later, so the new selection stays visible briefly before
        // the dialog closes.
        adapterview.postDelayed(new DismissDialogRunnable(this), 300L);
    }
}
