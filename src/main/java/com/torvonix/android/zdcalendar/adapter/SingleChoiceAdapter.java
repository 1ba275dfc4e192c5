package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

/**
 * Single-choice list adapter that highlights the row at selectedIndex with the same drawables and
 * colours as MenstrualChoiceAdapter.
 */
public final class SingleChoiceAdapter extends ListBaseAdapter
{
  /**
   * Row position to highlight. Out-of-range values leave every row unselected.
   */
  int selectedIndex = 0;

  public SingleChoiceAdapter(Context paramContext, List paramList, int paramInt)
  {
    super(paramContext, paramList);
    this.selectedIndex = paramInt;
  }

  /**
   * Redraws all rows so that only the new position shows as selected.
   */
  public final void setSelectedIndex(int paramInt)
  {
    this.selectedIndex = paramInt;
    notifyDataSetChanged();
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    String str = (String)getItem(paramInt);
    SingleChoiceViewHolder localSingleChoiceViewHolder;
    // Inflate and cache the views only for a fresh row. A recycled row brings its holder back
    // through the tag.
    if (paramView == null)
    {
      paramView = LayoutInflater.from(getContext()).inflate(R.layout.single_choice_item, null);
      localSingleChoiceViewHolder = new SingleChoiceViewHolder(this);
      localSingleChoiceViewHolder.icon = ((ImageView)paramView.findViewById(R.id.item_select));
      localSingleChoiceViewHolder.label = ((TextView)paramView.findViewById(R.id.list_item_text));
      paramView.setTag(localSingleChoiceViewHolder);
    }
    else
    {
      localSingleChoiceViewHolder = (SingleChoiceViewHolder)paramView.getTag();
    }
    localSingleChoiceViewHolder.label.setText(str);
    // Icon and colour are reset on every bind because recycled rows keep the state of their last
    // position.
    if (paramInt == this.selectedIndex)
    {
      localSingleChoiceViewHolder.icon.setImageResource(R.drawable.menstrual_item_selected);
      localSingleChoiceViewHolder.label.setTextColor(getContext().getResources().getColor(R.color.item_text_color_selected));
    }
    else
    {
      localSingleChoiceViewHolder.icon.setImageResource(R.drawable.menstrual_item_normal);
      localSingleChoiceViewHolder.label.setTextColor(getContext().getResources().getColor(R.color.item_text_color_normal));
    }
    return paramView;
  }
}
