/*
 * Caches a festival group row's date, day-gap and tip text views and its nested festival list.
 * FestivalGroupAdapter stores it in the row tag so that rebinding skips view lookups.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.widget.TextView;

import com.torvonix.android.zdcalendar.view.CannotScorllListView;

final class GroupViewHolder {
    TextView monthView;
    TextView dayView;
    CannotScorllListView itemList;
    TextView gapDayView;
    TextView gapDayTipView;
    final FestivalGroupAdapter adapter;

    GroupViewHolder(FestivalGroupAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
