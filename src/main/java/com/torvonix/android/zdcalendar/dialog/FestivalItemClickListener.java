/*
 * Closes the festival popup and selects the date of the festival tapped in its list.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.calendartable.util.FestivalUtil;

final class FestivalItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final MonthlyCalendarFragment fragment;

    FestivalItemClickListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long id)
    {
        fragment.festivalPopup.dismiss();
        // The list adapter must hold FestivalUtil.FestivalInfo items; the cast fails otherwise.
        FestivalUtil.FestivalInfo festivalInfo = (FestivalUtil.FestivalInfo)adapterView.getItemAtPosition(i);
        fragment.selectDate(festivalInfo.date);
    }
}
