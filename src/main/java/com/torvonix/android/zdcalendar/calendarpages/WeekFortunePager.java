/*
 * Week page of the fortune pager, section 1. bindView shows the constellation's name, dates and
 * icon and blanks every fortune field and star. bindData then fills them from a FortuneData once
 * the entry is cached or loaded. A null entry leaves the veil up and may show a toast.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.zdcalendar.util.FortuneData;
import com.torvonix.android.zdcalendar.util.HoroscopeLoader;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Calendar;

final class WeekFortunePager extends FortunePager {
    /**
     * The same fragment passed to the superclass constructor, kept here as well; it is assigned
     * only after that constructor returns.
     */
    final ConstellationFragment fragment2;

    public WeekFortunePager(ConstellationFragment fortuneFragment) {
        // Reads the title through the fragment's activity, so the fragment must be attached when
        // this pager is built.
        super(fortuneFragment, fortuneFragment.getActivity().getApplicationContext().getString(R.string.meizhouyunshi),
              R.layout.week_fortune, 1);
        fragment2 = fortuneFragment;
    }

    /**
     * Clears every field first because the three page views are reused, so a page shown before its
     * data arrives never shows another constellation's text or stars.
     */
    @Override
    public final void bindView(View currentView, int index) {
        ((TextView) currentView.findViewById(R.id.consName))
                .setText(fragment2.constellationNames[index]);
        ((TextView) currentView.findViewById(R.id.consTime))
                .setText(fragment2.constellationTimes[index]);
        ((ImageView) currentView.findViewById(R.id.consIcon))
                .setImageResource(fragment2.constellationIcons[index]);
        ((TextView) currentView.findViewById(R.id.luck_day))
                .setText("");
        ((TextView) currentView.findViewById(R.id.luck_astro))
                .setText("");
        ((TextView) currentView.findViewById(R.id.luck_color_num))
                .setText("");
        ((TextView) currentView.findViewById(R.id.paragraph))
                .setText("");
        ((TextView) currentView.findViewById(R.id.all_doc))
                .setText("");
        ((TextView) currentView.findViewById(R.id.all))
                .setText("");
        ((TextView) currentView.findViewById(R.id.work_doc))
                .setText("");
        ((TextView) currentView.findViewById(R.id.work))
                .setText("");
        ((TextView) currentView.findViewById(R.id.love_doc))
                .setText("");
        ((TextView) currentView.findViewById(R.id.love))
                .setText("");
        ((TextView) currentView.findViewById(R.id.money_doc))
                .setText("");
        ((TextView) currentView.findViewById(R.id.money))
                .setText("");
        ViewGroup allStars = ((ViewGroup) currentView
                .findViewById(R.id.all_star));
        ViewGroup workStars = ((ViewGroup) currentView
                .findViewById(R.id.work_star));
        ViewGroup loveStars = ((ViewGroup) currentView
                .findViewById(R.id.love_star));
        // Only children 1 to 5 of each star row are set; child 0 is left as laid out.
        for (int i = 1; i <= 5; i++) {
            ((ImageView) allStars.getChildAt(i))
                    .setImageResource(R.drawable.star_gray);
        }
        for (int i = 1; i <= 5; i++) {
            ((ImageView) workStars.getChildAt(i))
                    .setImageResource(R.drawable.star_gray);
        }
        for (int i = 1; i <= 5; i++) {
            ((ImageView) loveStars.getChildAt(i))
                    .setImageResource(R.drawable.star_gray);
        }
    }

    @Override
    public final void bindData(View currentView, Object obj) {
        // The object must be a FortuneData or null; any other type throws ClassCastException here.
        FortuneData fd = (FortuneData) obj;
        if (fd != null) {
            // A date that fails to parse only leaves the range labels as they were; every other
            // field below is still filled.
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(HoroscopeLoader.dashDateFormat
                        .parse(fd.date));
                // Steps back to Monday. DAY_OF_WEEK runs from 1 (Sunday) to 7, so (d + 5) % 7
                // gives 0 for Monday, 2 for Wednesday and 6 for Sunday; a Wednesday date therefore
                // moves back two days.
                cal.add(Calendar.DAY_OF_YEAR,
                        -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                String start = HoroscopeLoader.dotDateFormat.format(cal
                        .getTime());
                // Six days after that Monday is the Sunday that ends the range.
                cal.add(Calendar.DAY_OF_YEAR, 6);
                String end = HoroscopeLoader.dotDateFormat.format(cal
                        .getTime());
                ((TextView) currentView.findViewById(R.id.cons_time1))
                        .setText(start + "-");
                ((TextView) currentView.findViewById(R.id.cons_time2))
                        .setText(end + "  ");
            } catch (Exception e) {
                // nothing to do :)
            }
            ((TextView) currentView.findViewById(R.id.luck_day))
                    .setText(fd.luckyDay + "");
            ((TextView) currentView.findViewById(R.id.luck_astro))
                    .setText(fd.luckyAstro);
            ((TextView) currentView.findViewById(R.id.luck_color_num))
                    .setText(fd.luckyColor + "/" + fd.luckyNumber);
            ((TextView) currentView.findViewById(R.id.paragraph))
                    .setText(fd.paragraph);
            ((TextView) currentView.findViewById(R.id.all_doc))
                    .setText(fd.allDoc);
            ((TextView) currentView.findViewById(R.id.all))
                    .setText(fd.all);
            ((TextView) currentView.findViewById(R.id.work_doc))
                    .setText(fd.workDoc);
            ((TextView) currentView.findViewById(R.id.work))
                    .setText(fd.work);
            ((TextView) currentView.findViewById(R.id.love_doc))
                    .setText(fd.loveDoc);
            ((TextView) currentView.findViewById(R.id.love))
                    .setText(fd.love);
            ((TextView) currentView.findViewById(R.id.money_doc))
                    .setText(fd.moneyDoc);
            ((TextView) currentView.findViewById(R.id.money))
                    .setText(fd.money);
            ViewGroup allStars = ((ViewGroup) currentView
                    .findViewById(R.id.all_star));
            ViewGroup workStars = ((ViewGroup) currentView
                    .findViewById(R.id.work_star));
            ViewGroup loveStars = ((ViewGroup) currentView
                    .findViewById(R.id.love_star));
            // A count of 3 lights stars 1–3 and grays 4–5; a count of 0 or less leaves all five
            // gray, and more than 5 lights all five.
            for (int i = 1; i <= 5; i++) {
                if (i <= fd.allStarCount) {

                    ((ImageView) allStars.getChildAt(i))
                            .setImageResource(R.drawable.star_bright);
                } else {

                    ((ImageView) allStars.getChildAt(i))
                            .setImageResource(R.drawable.star_gray);
                }
            }
            for (int i = 1; i <= 5; i++) {
                if (i <= fd.workStarCount) {

                    ((ImageView) workStars.getChildAt(i))
                            .setImageResource(R.drawable.star_bright);
                } else {

                    ((ImageView) workStars.getChildAt(i))
                            .setImageResource(R.drawable.star_gray);
                }
            }
            for (int i = 1; i <= 5; i++) {
                if (i <= fd.loveStarCount) {

                    ((ImageView) loveStars.getChildAt(i))
                            .setImageResource(R.drawable.star_bright);
                } else {

                    ((ImageView) loveStars.getChildAt(i))
                            .setImageResource(R.drawable.star_gray);
                }
            }
            // The veil is hidden only here, for a non-null entry, so a failed load leaves the page
            // covered.
            currentView.findViewById(R.id.veil).setVisibility(
                    View.INVISIBLE);
        } else if (fragment2.failCount++ <= 0) {
            // Shown only when failCount was 0 or less before the increment. At 0 the toast shows
            // and failCount becomes 1, so later null entries stay silent.
            Toast.makeText(
                    fragment2.getActivity().getApplicationContext(), R.string.no_net_toast,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
