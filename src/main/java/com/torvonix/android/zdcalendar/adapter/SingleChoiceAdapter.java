/*
 * Binds strings into single_choice_item rows for a generic single-choice list. The row at
 * selectedIndex is drawn with the selected icon and text color, and every other row with the
 * normal ones. A SingleChoiceViewHolder stored as each row's tag keeps the icon and label across
 * recycles.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public final class SingleChoiceAdapter extends ListBaseAdapter
{
  /**
   * Package-private, so classes in this package can change it directly; unlike setSelectedIndex,
   * that does not call notifyDataSetChanged.
   */
  int selectedIndex = 0;

  public SingleChoiceAdapter(Context context, List items, int selectedIndex)
  {
    super(context, items);
    this.selectedIndex = selectedIndex;
  }

  public final void setSelectedIndex(int selectedIndex)
  {
    this.selectedIndex = selectedIndex;
    // Rebinds the visible rows so the highlight follows the new index.
    notifyDataSetChanged();
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Items must be Strings, or the cast throws ClassCastException.
    String str = (String)getItem(position);
    SingleChoiceViewHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.single_choice_item, null);
      holder = new SingleChoiceViewHolder(this);
      holder.icon = ((ImageView)convertView.findViewById(R.id.item_select));
      holder.label = ((TextView)convertView.findViewById(R.id.list_item_text));
      convertView.setTag(holder);
    }
    else
    {
      holder = (SingleChoiceViewHolder)convertView.getTag();
    }
    holder.label.setText(str);
    // Both states are written every time because a recycled row may still show the previous row's
    // selection.
    if (position == this.selectedIndex)
    {
      holder.icon.setImageResource(R.drawable.menstrual_item_selected);
      holder.label.setTextColor(getContext().getResources().getColor(R.color.item_text_color_selected));
    }
    else
    {
      holder.icon.setImageResource(R.drawable.menstrual_item_normal);
      holder.label.setTextColor(getContext().getResources().getColor(R.color.item_text_color_normal));
    }
    return convertView;
  }
}
