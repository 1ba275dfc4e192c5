/*
 * Renders MCalendar entries grouped by account. A row shows its account name as a header only when
 * it starts a new run of that account, and the selected row's name is drawn in the color passed at
 * construction. Each row is inflated once, and its views are cached in a LocalCalendarItemHolder
 * kept in the view's tag. setSelectedPosition moves the mark and redraws the list.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.adapter.ListBaseAdapter;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

final class LocalCalendarListAdapter extends ListBaseAdapter {

    private int selectedPosition;
    private int selectedColor;

    public LocalCalendarListAdapter(Context context, List list, int selectedPosition, int selectedColor) {
        super(context, list);
        this.selectedPosition = selectedPosition;
        this.selectedColor = selectedColor;
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LocalCalendarItemHolder holder;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.local_calendar_item, parent, false);

            holder = new LocalCalendarItemHolder(this);
            holder.accountNameView = (TextView) convertView.findViewById(R.id.account_name);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (LocalCalendarItemHolder) convertView.getTag();
        }

        MCalendar calendar = (MCalendar) getItem(position);

        // Only the previous row is compared, so accounts A, A, B show headers on rows 0 and 2,
        // while an order of A, B, A shows A's header twice.
        if (position == 0 || !TextUtils.equals(((MCalendar) getItem(position - 1)).accountName, calendar.accountName)) {
            holder.accountNameView.setVisibility(View.VISIBLE);
            holder.accountNameView.setText(calendar.accountName);
        } else {
            holder.accountNameView.setVisibility(View.GONE);
        }

        if (position == selectedPosition) {
            holder.nameView.setTextColor(selectedColor);
        } else {
            // Both branches set a color because a recycled row may still carry the selected color.
            holder.nameView.setTextColor(0xFF000000);
        }

        holder.nameView.setText(CalendarUtils2.getCalendarDisplayName(getContext(), calendar));
        return convertView;
    }
}
