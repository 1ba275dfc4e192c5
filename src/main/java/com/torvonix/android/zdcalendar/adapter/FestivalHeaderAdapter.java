/*
 * Pages through a fixed set of festival header views in a ViewPager. The constructor builds every
 * page from the FestivalInfo list, each with month, day, country icon and days until the festival,
 * and keeps them in headerViews. instantiateItem and destroyItem only add and remove those same
 * views. Taps pass through FestivalHeaderClickListener to whatever callback setClickCallback
 * installed, so pages built before the callback was set still reach it.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class FestivalHeaderAdapter extends PagerAdapter {
	private List headerViews;
	private List festivals;
	private Context context;
	private Typeface typeface;
    FestivalClickCallback clickCallback;

	public FestivalHeaderAdapter(final Context context, final List festivals) {
	    headerViews = new ArrayList();
	    this.festivals = new ArrayList();
	    this.context = context;
	    this.festivals = festivals;
        // initHeaders needs context and festivals to be set first.
        initHeaders();
	}

	private void initHeaders() {
		// The typeface is loaded once and shared by the month and day text of every page.
		typeface = CalendarUtils.loadTypeface(context, "fonts/AvenirLTLight.ttf");
		for (int i = 0; i < festivals.size(); i++) {
		    FestivalHeaderViewHolder holder = new FestivalHeaderViewHolder(this);
			View view = LayoutInflater.from(context).inflate(R.layout.festival_header, null);
			holder.month = (TextView) view.findViewById(R.id.next_fest_month);
            holder.day = (TextView) view.findViewById(R.id.next_fest_day);
            holder.countryIcon = (ImageView) view.findViewById(R.id.country_icon);
            holder.gapDay = (TextView) view.findViewById(R.id.next_fest_gap_day);
            holder.gapLabel = (TextView) view.findViewById(R.id.next_gap_day);
            view.setTag(holder);

            final FestivalInfo festival = (FestivalInfo) festivals.get(i);
            // Calendar.MONTH is zero-based, 0 for January, and is passed unchanged to
            // getEnglishMonthAbbr.
            final Calendar calendar = festival.date.toGregorianCalendar();
            holder.month.setText(CalendarUtils.getEnglishMonthAbbr(context, calendar.get(Calendar.MONTH)));
            holder.month.setTypeface(typeface);
            holder.day.setTypeface(typeface);
            holder.day.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
            holder.countryIcon.setImageResource(FestivalUtil.getIconForDate(festival.country));

            // Counts whole days from today to the festival. At 0 the name goes in the gap view
            // with the today label; otherwise the label shows the day count.
            final long gap = SimpleDate.daysBetween(SimpleDate.today(), festival.date);
            final String name = "<font color='#2F93D6'>" + festival.name + "</font>";

            // Outside Chinese locales the gap text is set to size 20 and shows only the coloured
            // name, not the formatted next_fest_form sentence.
            if (!CalendarUtils.isChineseLocale()) {
                holder.gapDay.setTextSize(20F);
            }

            if (gap == 0L) {
                holder.gapDay.setText(Html.fromHtml(name));
                holder.gapLabel.setText(R.string.today);
            } else {
                // A gap of 5 fills "5" into the x_day string.
                holder.gapLabel.setText(context.getString(R.string.x_day, gap + ""));
                String text = context.getString(R.string.next_fest_form, new Object[] {
                    name
                });
                if (!CalendarUtils.isChineseLocale()) {
                    text = name;
                }
                holder.gapDay.setText(Html.fromHtml(text));
            }

            // Each page gets its own listener bound to its festival.
            view.findViewById(R.id.festival_header).setOnClickListener(new FestivalHeaderClickListener(this, festival));
            headerViews.add(view);
		}

	}

	public final void setClickCallback(FestivalClickCallback callback) {
	    clickCallback = callback;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) headerViews.get(position));
	}

	@Override
	public final int getCount() {
		// The count is fixed when the pages are built, so later changes to the festival list do
		// not add or remove pages.
		return headerViews.size();
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) headerViews.get(position), 0);
		return headerViews.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		// The pages are the views themselves, so identity comparison is enough.
		return view == (View) obj;
	}
}
