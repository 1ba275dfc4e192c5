/*
 * Renders a list of ZCalendar items and marks one selected row with that calendar's own color.
 * Each row is inflated once, and its child views are cached in a CalendarItemHolder stored as the
 * view's tag, so recycled rows skip the lookups. setSelectedPosition moves the mark and redraws
 * the list; the editor's account click listener calls it on each pick.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.adapter.ListBaseAdapter;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.ColorUtil;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public final class CalendarListAdapter extends ListBaseAdapter {

    /**
     * Index of the highlighted row; a value outside the list's range, such as -1, leaves every row
     * unselected.
     */
    private int selectedPosition;

    public CalendarListAdapter(Context context, List list, int selectedPosition) {
        super(context, list);
        this.selectedPosition = selectedPosition;
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CalendarItemHolder holder;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.calendar_item, parent, false);

            holder = new CalendarItemHolder(this);
            holder.colorTagView = convertView.findViewById(R.id.color_tag);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (CalendarItemHolder) convertView.getTag();
        }

        ZCalendar calendar = (ZCalendar) getItem(position);

        // Both branches set the tag background and the text color, because a recycled row may
        // still carry the previous row's selected styling.
        if (position == selectedPosition) {
            holder.colorTagView.setBackgroundDrawable(new ColorDrawable(calendar.color));
            holder.nameView.setTextColor(calendar.color);
        } else {
            View colorTagView = holder.colorTagView;
            getContext();
            int color = calendar.color;
            // Faint tag color, full color while pressed
            StateListDrawable background = new StateListDrawable();
            ColorDrawable normal = new ColorDrawable(ColorUtil.withAlpha(color, 33));
            ColorDrawable pressed = new ColorDrawable(ColorUtil.withAlpha(color, 255));
            // The empty state set is added last because StateListDrawable uses the first entry
            // that matches; added first, it would match every state and the pressed color would
            // never show.
            background.addState(new int[]{android.R.attr.state_pressed}, pressed);
            background.addState(new int[0], normal);
            colorTagView.setBackgroundDrawable(background);
            holder.nameView.setTextColor(0xFF000000);
        }

        holder.nameView.setText(calendar.name);
        return convertView;
    }
}
