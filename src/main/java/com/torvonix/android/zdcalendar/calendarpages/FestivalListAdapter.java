/*
 * Fills the festival list view from the fragment's sorted list. Each row shows the festival's
 * month, day, name, a detail date line and the day count from today. Rows are reused through a
 * view holder kept as the row's tag, so the view lookups run only when a row is first inflated.
 * Month, day and day-count text use the typeface the fragment loaded.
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

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.util.List;

final class FestivalListAdapter extends BaseAdapter
{

    final FestivalFragment fragment;
    private List festivals;
    private LayoutInflater inflater;

    public FestivalListAdapter(FestivalFragment festivalfragment, Context context, List list)
    {
        fragment = festivalfragment;
        festivals = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount()
    {
        return festivals.size();
    }

    @Override
    public final Object getItem(int i)
    {
        // Always null; the click listener reads entries from the fragment's list by position
        // instead.
        return null;
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        FestivalViewHolder viewHolder;
        // A null convertView means a new row: it is inflated, its text views are looked up once
        // and kept in a holder set as the tag. A recycled row just reads that tag back.
        if (view == null)
        {
            view = inflater.inflate(R.layout.festival_item, null);
            viewHolder = new FestivalViewHolder(this);
            viewHolder.festivalName = (TextView)view.findViewById(R.id.fest_name);
            viewHolder.gapDay = (TextView)view.findViewById(R.id.fest_gap_day);
            viewHolder.gapDayTip = (TextView)view.findViewById(R.id.fest_gap_day_tip);
            viewHolder.day = (TextView)view.findViewById(R.id.fest_day);
            viewHolder.detail = (TextView)view.findViewById(R.id.fest_detail);
            viewHolder.month = (TextView)view.findViewById(R.id.fest_month);
            view.setTag(viewHolder);
        } else
        {
            viewHolder = (FestivalViewHolder)view.getTag();
        }
        FragmentActivity context = fragment.getActivity();
        FestivalUtil.FestivalInfo festivalinfo = (FestivalUtil.FestivalInfo)festivals.get(i);
        SimpleDate simpledate = festivalinfo.date;
        viewHolder.month.setTypeface(fragment.typeface);
        viewHolder.month.setText(CalendarUtils.getEnglishMonthAbbr(context, simpledate.getMonth()));
        viewHolder.day.setText((new StringBuilder()).append("").append(simpledate.getDay()).toString());
        viewHolder.day.setTypeface(fragment.typeface);
        viewHolder.festivalName.setText(festivalinfo.name);
        String detail;
        // Calendar types 2 and 5 show the lunar month and day, resolved for the entry's year or lunar year.
        if(festivalinfo.calendarType == 2) {
          SimpleDate runtimedate2 = FestivalUtil.getDate(simpledate.getYear(), festivalinfo);
          detail = CalendarUtils.formatLunarMonthDay(context, runtimedate2.getMonth(), runtimedate2.getDay());
        } else if(festivalinfo.calendarType == 5) {
          // Type 5 first turns the stored date into a ChineseCalendar and passes its field 801 to
          // getDate as the year.
          ChineseCalendar chinesecalendar = new ChineseCalendar(simpledate.getYear(), simpledate.getMonth(), simpledate.getDay());
          SimpleDate runtimedate1 = FestivalUtil.getDate(chinesecalendar.get(801), festivalinfo);
          detail = CalendarUtils.formatLunarMonthDay(context, runtimedate1.getMonth(), runtimedate1.getDay());
        } else {
          // Every other calendar type shows the stored month and day in plain form.
          detail = CalendarUtils.formatMonthDay(context, simpledate.getMonth(), simpledate.getDay());
        }
        viewHolder.detail.setText(detail);
        int j = SimpleDate.daysBetween(SimpleDate.today(), simpledate);
        // Zero days shows the today label in the default typeface and hides the tip; otherwise the
        // count appears in the fragment's typeface with the tip visible. Both branches set the
        // typeface and the tip visibility because a recycled row may come from the other case.
        if(j == 0) {
          viewHolder.gapDay.setTypeface(Typeface.DEFAULT);
          viewHolder.gapDay.setText(R.string.today);
          viewHolder.gapDayTip.setVisibility(View.GONE);
        } else {
          viewHolder.gapDay.setTypeface(fragment.typeface);
          viewHolder.gapDay.setText((new StringBuilder()).append("").append(j).toString());
          viewHolder.gapDayTip.setVisibility(View.VISIBLE);
        }
        View view1 = view.findViewById(R.id.header_padding);
        // Only the first row shows the top padding view (VISIBLE); every other row sets it GONE,
        // and recycled rows need this too.
        if(i == 0)
          view1.setVisibility(0);
        else
          view1.setVisibility(8);
        return view;
    }
}
