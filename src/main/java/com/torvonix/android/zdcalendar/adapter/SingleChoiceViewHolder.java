/*
 * Holds a single-choice row's icon and label; it is attached as the row's tag so a recycled row is
 * restyled without new view lookups.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SingleChoiceViewHolder
{
  ImageView icon;
  TextView label;
  final SingleChoiceAdapter adapter;

  SingleChoiceViewHolder(SingleChoiceAdapter adapter)
  {
    this.adapter = adapter;
  }
}
