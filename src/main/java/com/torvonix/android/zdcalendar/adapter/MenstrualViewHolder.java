/*
 * Caches a menstrual option row's label and selection icon, so getView can restyle a recycled row
 * without calling findViewById again.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MenstrualViewHolder
{
  public TextView dayText;
  public ImageView selectIcon;
  final MenstrualChoiceAdapter adapter;

  MenstrualViewHolder(MenstrualChoiceAdapter adapter)
  {
    this.adapter = adapter;
  }
}
