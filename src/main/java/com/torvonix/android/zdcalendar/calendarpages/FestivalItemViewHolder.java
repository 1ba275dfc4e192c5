/*
 * Caches the name and icon views of one festival item row; FestivalItemAdapter stores it in the
 * row's tag.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.widget.ImageView;
import android.widget.TextView;

final class FestivalItemViewHolder {
    TextView nameView;
    ImageView flagView;
    final FestivalItemAdapter adapter;

    FestivalItemViewHolder(FestivalItemAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
