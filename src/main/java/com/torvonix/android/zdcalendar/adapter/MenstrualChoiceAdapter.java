/*
 * Shows a single-choice list of strings for menstrual period options. Each row has a text label
 * and an icon, and the row at selectedIndex gets the selected icon and text color. Rows are
 * recycled: a MenstrualViewHolder stored as the row's tag caches both child views, so inflation
 * and view lookups happen only when a new row is created.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public final class MenstrualChoiceAdapter extends ListBaseAdapter
{
  /**
   * A value outside 0..count-1 matches no position, so no row is highlighted.
   */
  private int selectedIndex = 0;

  public MenstrualChoiceAdapter(Context context, List items, int selectedIndex)
  {
    super(context, items);
    this.selectedIndex = selectedIndex;
  }

  public final void setSelectedIndex(int selectedIndex)
  {
    this.selectedIndex = selectedIndex;
    // Rebinds the visible rows through getView with the new index, which moves the highlight off
    // the old row.
    notifyDataSetChanged();
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Items must be Strings; any other type throws ClassCastException here.
    String str = (String)getItem(position);
    MenstrualViewHolder holder;
    if (convertView == null)
    {
      convertView = getInflater().inflate(R.layout.menstrual_period_select_item, parent, false);
      holder = new MenstrualViewHolder(this);
      holder.selectIcon = ((ImageView)convertView.findViewById(R.id.item_select_tag));
      holder.dayText = ((TextView)convertView.findViewById(R.id.days));
      convertView.setTag(holder);
    }
    else
    {
      holder = (MenstrualViewHolder)convertView.getTag();
    }
    // Both branches set the icon and the color because a recycled row may still carry the styling
    // of the row it showed before.
    if (position == this.selectedIndex)
    {
      holder.selectIcon.setImageResource(R.drawable.menstrual_item_selected);
      holder.dayText.setTextColor(getContext().getResources().getColor(R.color.item_text_color_selected));
    }
    else
    {
      holder.selectIcon.setImageResource(R.drawable.menstrual_item_normal);
      holder.dayText.setTextColor(getContext().getResources().getColor(R.color.item_text_color_normal));
    }
    holder.dayText.setText(str);
    return convertView;
  }
}
