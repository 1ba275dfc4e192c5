/*
 * Lists Integer colour values as swatches and marks the one equal to selectedColor with a tag
 * view. Each bind paints the swatch colour into the colour view's background, which is cast to
 * GradientDrawable. setSelectedColor moves the mark and redraws the list.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public final class ColorSelectAdapter extends ListBaseAdapter {
    private int selectedColor;

    public ColorSelectAdapter(final Context context, final List items, final int selectedColor) {
        super(context, items);
        this.selectedColor = selectedColor;
    }

    public final void setSelectedColor(final int selectedColor) {
        this.selectedColor = selectedColor;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        // Items must be Integers, because unboxing a null item throws.
        final int color = (int) (Integer) getItem(position);
        ColorViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.calendar_color_select_item, null);
            holder = new ColorViewHolder(this);
            holder.colorView = convertView.findViewById(R.id.color_view);
            holder.selectedTag = convertView.findViewById(R.id.color_selected_tag);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        // Both branches set the tag, so a recycled swatch never keeps an earlier selection mark.
        if (selectedColor == color) {
            holder.selectedTag.setVisibility(View.VISIBLE);
        } else {
            holder.selectedTag.setVisibility(View.GONE);
        }

        // The drawable is recoloured on every bind, so a recycled swatch takes on the new item's
        // colour.
        final GradientDrawable background = (GradientDrawable) holder.colorView.getBackground();
        background.setColor(color);

        return convertView;
    }
}
