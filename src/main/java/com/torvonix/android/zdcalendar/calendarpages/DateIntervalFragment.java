/*
 * Screen that counts the days between a start date and an end date and how many of them are
 * weekdays. One DatePickerDialog serves both dates. The start and end click listeners set
 * selectingStart and load the matching date. IntervalPickListener then writes the picked value
 * back and calls refreshDates, which redraws both texts and the result.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.util.Calendar;

public final class DateIntervalFragment extends BaseFragment {
    /**
     * IntervalPickListener keeps startDate strictly before endDate, and updateResult relies on
     * that.
     */
    ChineseCalendar startDate, endDate;
    private TextView startText, endText, resultText;
    private View startLayout, endLayout;

    DatePickerDialog picker;   // 只需要一个datepicker
    boolean selectingStart = true;  // true:开始日期 false:结束日期

    /**
     * One display mode for both dates, taken from the most recent accepted pick.
     */
    boolean lunarMode;

    /**
     * Writes both dates in the current mode, then recomputes the result.
     */
    final void refreshDates() {
        if (lunarMode) {
            startText.setText(CalendarUtils.formatLunarYearMonthDay(
                    getActivity(), startDate));
            endText.setText(CalendarUtils.formatLunarYearMonthDay(
                    getActivity(), endDate));
        } else {
            startText.setText(CalendarUtils.formatSolarDate(
                    getActivity(), startDate));
            endText.setText(CalendarUtils.formatSolarDate(
                    getActivity(), endDate));
        }
        updateResult();
    }

    final void updateResult() {
        // 关于最后一天：如果你计划昨天出发今天回来，那你在路上度过了几天？
        // 所以如果开始日期和结束日期分别是 9.1 和 9.3 那么度过的天数就是到 9.2 包括9.1 总共两天：
        // (9-1, 9-2)
        ChineseCalendar end = (ChineseCalendar) endDate.clone();
        // The end day itself is excluded, so the count runs from startDate through the day before
        // endDate. The clone keeps endDate itself unchanged.
        end.add(Calendar.DAY_OF_MONTH, -1);

        // Adding 1 makes the count include the start day.
        long daysBetween = DateUtils.daysBetween(startDate, end) + 1;

        // 先按整周计算工作日，再补上不足一周的部分
        int workingDays = DateUtils.daysBetween(startDate, end) / 7 * 5;
        // Whole weeks give 5 weekdays each. The leftover days run from startWeekday to endWeekday,
        // using Calendar numbering from SUNDAY 1 to SATURDAY 7. When start comes before end within
        // the week, the inclusive span is counted and weekend ends are dropped: Monday 2 to
        // Wednesday 4 gives 3.
        int startWeekday = startDate.get(Calendar.DAY_OF_WEEK);
        int endWeekday = end.get(Calendar.DAY_OF_WEEK);
        if (startWeekday < endWeekday) {
            workingDays = endWeekday - startWeekday + 1 + workingDays;
            if (DateUtils.isWeekend(startWeekday)) {
                workingDays--;
            }
            if (DateUtils.isWeekend(endWeekday)) {
                workingDays--;
            }
        } else if (startWeekday > endWeekday) {
            // Here the leftover wraps past a weekend. 7 - start counts start through Friday and
            // end - 1 counts Monday through end, so Friday to Monday gives 1 + 1 = 2.
            workingDays = 7 - startWeekday + (endWeekday - 1) + workingDays;
        } else if (startWeekday < Calendar.SATURDAY && startWeekday > Calendar.SUNDAY) {
            // Same weekday means whole weeks plus one extra day, which counts only from Monday to
            // Friday. A start on Monday with the next Monday as the last counted day gives 5 + 1 =
            // 6.
            workingDays++;
        }

        String resultStr = getString(R.string.date_interval_query_result);

        CharSequence buff = CalendarUtils
                .formatPlaceholders(resultStr, String.valueOf(daysBetween), String.valueOf(workingDays));
        resultText.setText(buff);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_date_interval, container,
                false);

        setTopbarTitle(rootView, getString(R.string.app_date_interval));
        lunarMode = false;

        setupBackButton(rootView);

        startText = (TextView) rootView.findViewById(R.id.tvStartDate);
        endText = (TextView) rootView.findViewById(R.id.tvEndDate);
        startLayout = rootView.findViewById(R.id.llStartDate);
        endLayout = rootView.findViewById(R.id.llEndDate);
        resultText = (TextView) rootView.findViewById(R.id.tvResult);

        // Initial range: a new calendar, and that calendar plus 7 days.
        startDate = new ChineseCalendar();
        endDate = new ChineseCalendar();
        endDate.add(Calendar.DATE, 7);

        // The options start the picker on startDate. Each click listener reloads the picker with
        // setDate before showing it.
        DatePickerOptions options = new DatePickerOptions();
        options.date = startDate;
        options.lunarMode = lunarMode;
        options.title = getString(R.string.set_date);
        options.listener = new IntervalPickListener(this);

        picker = new DatePickerDialog(getActivity(), options);

        startLayout.setOnClickListener(new StartDateClickListener(this));
        endLayout.setOnClickListener(new EndDateClickListener(this));

        refreshDates();

        return rootView;
    }

}
