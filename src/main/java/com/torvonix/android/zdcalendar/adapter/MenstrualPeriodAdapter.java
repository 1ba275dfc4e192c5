/*
 * Lists Integer day counts for choosing a period length, marking the item equal to selectedValue
 * with a selected icon and text colour. setSelectedValue moves the mark and refreshes. Rows are
 * recycled through MenstrualPeriodViewHolder.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public final class MenstrualPeriodAdapter extends ListBaseAdapter {
    private int selectedValue;

    public MenstrualPeriodAdapter(final Context context, final List items, final int selectedValue) {
        super(context, items);
        this.selectedValue = selectedValue;
    }

    public final void setSelectedValue(final int selectedValue) {
        this.selectedValue = selectedValue;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        final int value = (int) (Integer) getItem(position);
        MenstrualPeriodViewHolder holder;

        if (convertView == null) {
            // Inflating against the parent without attaching lets the row use the list's layout
            // params.
            convertView = getInflater().inflate(R.layout.menstrual_period_select_item, parent, false);
            holder = new MenstrualPeriodViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_select_tag);
            holder.days = (TextView) convertView.findViewById(R.id.days);
            convertView.setTag(holder);
        } else {
            holder = (MenstrualPeriodViewHolder) convertView.getTag();
        }

        // x_day is formatted with the number, so a value of 28 fills 28 into the string.
        holder.days.setText(getContext().getString(R.string.x_day, Integer.valueOf(value)));
        // Both branches set the icon and colour, so a recycled row never keeps the previous
        // selection styling.
        if (selectedValue == value) {
            holder.icon.setImageResource(R.drawable.menstrual_item_selected);
            holder.days.setTextColor(getContext().getResources().getColor(R.color.item_text_color_selected));
        } else {
            holder.icon.setImageResource(R.drawable.menstrual_item_normal);
            holder.days.setTextColor(getContext().getResources().getColor(R.color.item_text_color_normal));
        }

        return convertView;
    }
}
