/*
 * For a chosen date, shows its weekday, week number, week-based year, calendar year and day of
 * year. Weeks start on Monday and the first week needs at least four days, which is the ISO 8601
 * rule. The date row opens a DatePickerDialog built once, with a DateSelectCallback as its
 * listener. The edit button opens the event editor for the date. lunarMode chooses lunar or solar
 * formatting of the date label and starts out false.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.util.Calendar;

public final class WeekCountFragment extends BaseFragment implements
        View.OnClickListener {
    private ImageButton editButton;
    private TextView dateText;
    private TextView resultText;
    private View dateRow;
    private ImageView divider;
    /**
     * The single calendar the fragment uses; the picker options get this same object.
     */
    ChineseCalendar calendar;
    boolean lunarMode;
    Dialog dateDialog;

    final void updateDateText() {
        Context application = getActivity().getApplicationContext();
        String dateStr;
        if (lunarMode) {
            dateStr = CalendarUtils.formatLunarYearMonthDay(application, calendar);
        } else {
            dateStr = CalendarUtils.formatSolarDate(application, calendar);
        }
        dateText.setText(dateStr);
    }

    /**
     * The divider and edit button are shown only when dayDifferenceFromNow is non-negative and
     * DateUtils.isOutOfRange is false; otherwise they are made INVISIBLE, so the layout keeps
     * their space.
     */
    final void updateWeekInfo() {
        if ((CalendarUtils.dayDifferenceFromNow(calendar) >= 0L)
                && (!DateUtils.isOutOfRange(calendar))) {
            divider.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
        }

        String weekDay = CalendarUtils.getWeekdayName(this.getActivity(), calendar);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Week 1 in December belongs to the next year, week 52+ in January to the previous one
        int weekYear = year;
        // With year Y, week 1 in month 11 (December, zero-based) gives weekYear Y+1, and week 52
        // or 53 in month 0 gives Y-1. The day of year stays in calendar year Y.
        if ((week == 1) && (month == 11)) {
            weekYear = year + 1;
        } else if ((week >= 52) && (month == 0)) {
            weekYear = year - 1;
        }
        // The placeholders are filled in this order: weekday, week-based year, week, calendar
        // year, day of year.
        String result = CalendarUtils.formatPlaceholders(getString(R.string.week_count_result), 
                weekDay, String.valueOf(weekYear), String.valueOf(week), String.valueOf(year), String.valueOf(day));
        resultText.setText(result);
    }

    @Override
    public final void onClick(View pView) {
        switch (pView.getId()) {
        case R.id.date:
            // The dialog is built on the first tap and reused afterwards, so its options,
            // including lunarMode and the title, are the ones set then.
            if (dateDialog == null) {
                DatePickerOptions options = new DatePickerOptions();
                options.listener = new DateSelectCallback(this);
                options.lunarMode = lunarMode;
                options.date = calendar;
                options.title = getString(R.string.set_date);
                dateDialog = new DatePickerDialog(getActivity(), options);
            }
            dateDialog.show();
            break;
            
        case R.id.ibEdit:
            // The editor intent carries the calendar's current time; the third argument is passed
            // as null.
            Intent intent = EventEditorActivity.createIntentForDate(getActivity(), calendar.getTime(), null);
            startActivity(intent);
            break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_week_count, container, false);
        setTopbarTitle(view, getString(R.string.app_week_count));
        setupBackButton(view);
        
        calendar = new ChineseCalendar();
        // The week rules are set before any field is read, so WEEK_OF_YEAR in updateWeekInfo
        // follows them.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        calendar.getTimeInMillis();
        dateRow = view.findViewById(R.id.date);
        dateRow.setOnClickListener(this);
        dateText = (TextView) view.findViewById(R.id.date_text);
        resultText = (TextView) view.findViewById(R.id.tvResult);
        divider = (ImageView) view.findViewById(R.id.ivDivider);
        editButton = (ImageButton) view.findViewById(R.id.ibEdit);
        editButton.setOnClickListener(this);
        // lunarMode must be set before updateDateText, which picks the format from it.
        lunarMode = false;
        updateDateText();
        updateWeekInfo();
        return view;
    }
}
