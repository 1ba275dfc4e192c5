/*
 * Supplies the rows of the festival list, one row per group, dated by the group's first festival.
 * Each row shows that date's month abbreviation and day, the day gap from today, and a nested
 * non-scrolling list of the group's festivals. Row views are reused through a GroupViewHolder kept
 * in the view tag. Each bind gives the nested list a fresh FestivalItemAdapter and
 * FestivalGroupItemClickListener over the same group, so a tap opens the festival at that
 * position.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.view.CannotScorllListView;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

final class FestivalGroupAdapter extends BaseAdapter {
    final FestivalListFragment fragment;
    /**
     * List of groups, each a List of FestivalInfo; held by reference, so it reflects the list the
     * fragment passed in.
     */
    private List groups;
    private LayoutInflater inflater;

    public FestivalGroupAdapter(FestivalListFragment fragment, Context context, List groups) {
        super();
        this.fragment = fragment;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    private List getGroup(int index) {
        return ((List) this.groups.get(index));
    }

    @Override
    public final int getCount() {
        return this.groups.size();
    }

    @Override
    public final Object getItem(int index) {
        return this.getGroup(index);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        View view = convertView;
        // A new row is inflated only when there is no view to recycle; the holder stored in its
        // tag saves the findViewById calls on later binds.
        if (view == null) {
            view = this.inflater.inflate(R.layout.multifestival_item, null);
            holder = new GroupViewHolder(this);
            holder.monthView = ((TextView) view.findViewById(R.id.fest_month));
            holder.dayView = ((TextView) view.findViewById(R.id.fest_day));
            holder.itemList = ((CannotScorllListView) view.findViewById(R.id.festival_item_listView));
            holder.gapDayView = ((TextView) view.findViewById(R.id.fest_gap_day));
            holder.gapDayTipView = ((TextView) view.findViewById(R.id.fest_gap_day_tip));
            view.setTag(holder);
        } else {
            holder = ((GroupViewHolder) view.getTag());
        }
        
        List group = this.getGroup(index);
        FragmentActivity activity = this.fragment.getActivity();
        // The first festival's date labels the whole row, so an empty group cannot be bound.
        SimpleDate date = ((FestivalInfo) group.get(0)).date;
        ((TextView) holder.monthView).setTypeface(this.fragment.typeface);
        ((TextView) holder.monthView).setText(CalendarUtils.getEnglishMonthAbbr(activity, date.getMonth()));
        ((TextView) holder.dayView).setText(new StringBuilder("" + date.getDay()).toString());
        ((TextView) holder.dayView).setTypeface(this.fragment.typeface);
        // The gap is whatever daysBetween returns from today to the group date. Zero, a festival
        // dated today, switches the row to the today string and hides the tip.
        int gap = SimpleDate.daysBetween(SimpleDate.today(), date);
        if (gap != 0) {
            ((TextView) holder.gapDayView).setTypeface(this.fragment.typeface);
            ((TextView) holder.gapDayView).setText("" + gap);
            holder.gapDayTipView.setVisibility(View.VISIBLE);
        } else {
            ((TextView) holder.gapDayView).setTypeface(Typeface.DEFAULT);
            ((TextView) holder.gapDayView).setText(R.string.today);
            holder.gapDayTipView.setVisibility(View.GONE);
        }
        
        // Adapter and listener are replaced on every bind because a recycled row may have shown a
        // different group before.
        holder.itemList.setAdapter(new FestivalItemAdapter(this, group));
        holder.itemList.setOnItemClickListener(new FestivalGroupItemClickListener(this, group));
        
        return view;
    }

}
