package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

/**
 * List adapter that marks exactly one row, the one at selectedIndex, with the selected icon and
 * text colour.
 */
public final class MenstrualChoiceAdapter extends ListBaseAdapter
{
  /**
   * Row position to highlight. A value outside the list range highlights no row.
   */
  private int selectedIndex = 0;

  public MenstrualChoiceAdapter(Context paramContext, List paramList, int paramInt)
  {
    super(paramContext, paramList);
    this.selectedIndex = paramInt;
  }

  /**
   * Changes the highlighted row and redraws the list so the old row goes back to normal.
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
    MenstrualViewHolder localMenstrualViewHolder;
    // New rows are inflated once and keep their holder in the tag. Recycled rows reuse that holder
    // and skip findViewById.
    if (paramView == null)
    {
      paramView = getInflater().inflate(R.layout.menstrual_period_select_item, paramViewGroup, false);
      localMenstrualViewHolder = new MenstrualViewHolder(this);
      localMenstrualViewHolder.selectIcon = ((ImageView)paramView.findViewById(R.id.item_select_tag));
      localMenstrualViewHolder.dayText = ((TextView)paramView.findViewById(R.id.days));
      paramView.setTag(localMenstrualViewHolder);
    }
    else
    {
      localMenstrualViewHolder = (MenstrualViewHolder)paramView.getTag();
    }
    // Both branches set icon and colour, because a recycled row still shows whatever its previous
    // position had.
    if (paramInt == this.selectedIndex)
    {
      localMenstrualViewHolder.selectIcon.setImageResource(R.drawable.menstrual_item_selected);
      localMenstrualViewHolder.dayText.setTextColor(getContext().getResources().getColor(R.color.item_text_color_selected));
    }
    else
    {
      localMenstrualViewHolder.selectIcon.setImageResource(R.drawable.menstrual_item_normal);
      localMenstrualViewHolder.dayText.setTextColor(getContext().getResources().getColor(R.color.item_text_color_normal));
    }
    localMenstrualViewHolder.dayText.setText(str);
    return paramView;
  }
}
