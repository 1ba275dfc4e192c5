/*
 * Binds festival rows for a list. Each row shows a FestivalInfo name and a relative-day text for
 * how far its date is from today. Recycled views are reused, so every call rebinds both text
 * fields.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.adapter.ListBaseAdapter;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

final class FestivalJumperAdapter extends ListBaseAdapter {

    final MonthlyCalendarFragment calendarFragment;

    public FestivalJumperAdapter(MonthlyCalendarFragment fragment, Context context, List list) {
        super(context, list);
        calendarFragment = fragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.festival_jumper_item, parent, false);
        }
        FestivalInfo festivalInfo = (FestivalInfo) getItem(position);
        TextView nameTV = (TextView) convertView.findViewById(R.id.name);
        nameTV.setText(festivalInfo.name);
        nameTV = (TextView) convertView.findViewById(R.id.interval);
        // The interval is the day count from today to the festival date as SimpleDate.daysBetween
        // computes it. getRelativeDayText turns that count into the displayed wording.
        int interval = SimpleDate.daysBetween(SimpleDate.today(), festivalInfo.date);
        nameTV.setText(DateUtils.getRelativeDayText(getContext(), interval));
        return convertView;
    }

}
