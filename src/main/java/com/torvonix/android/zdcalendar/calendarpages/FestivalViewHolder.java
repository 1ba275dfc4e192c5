/*
 * Holds the text views of one festival row so a reused row skips findViewById; the holder is
 * stored as the row view's tag.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.widget.TextView;

final class FestivalViewHolder
{

    public TextView day;
    public TextView detail;
    public TextView festivalName;
    public TextView gapDay;
    public TextView gapDayTip;
    public TextView month;
    final FestivalListAdapter adapter;

    FestivalViewHolder(FestivalListAdapter festivallistadapter)
    {
        adapter = festivallistadapter;
    }
}
