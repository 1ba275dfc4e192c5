/*
 * Shows and edits three properties of a ZCalendar: last_menstrual_time, menstrual_period and
 * menstrual_days. onCreateView fills three text rows from those properties and makes the fragment
 * the click listener for each row. onClick creates one dialog per row on first use. The period and
 * days dialogs fill themselves through buildPeriodView and buildDaysView. Their item listeners
 * write the chosen value back to the calendar, update the adapter and the row text, and then
 * dismiss the dialog.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.adapter.MenstrualPeriodAdapter;
import com.torvonix.android.zdcalendar.calendarpages.DatePickerDialog;
import com.torvonix.android.zdcalendar.calendarpages.DatePickerOptions;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.List;

public final class MenstrualSettingFragment extends Fragment implements View.OnClickListener {
    private TextView lastMenstrualText;
    /**
     * True by default; newInstanceHidingText clears it, so that onCreateView hides the
     * menstrual_text view.
     */
    private boolean showMenstrualText;
    /**
     * Set by the two factory methods; onCreateView, onClick and the list builders read it without
     * a null check.
     */
    ZCalendar calendar;
    /**
     * The dialogs are created on the first click of their row and kept, so later clicks show the
     * same instance.
     */
    Dialog lastMenstrualDialog;
    Dialog menstrualPeriodDialog;
    Dialog menstrualDaysDialog;
    private TextView menstrualPeriodText;
    private TextView menstrualDaysText;

    public MenstrualSettingFragment() {
        this.showMenstrualText = true;
    }

    public static MenstrualSettingFragment newInstance(ZCalendar calendar) {
        MenstrualSettingFragment fragment = new MenstrualSettingFragment();
        fragment.calendar = calendar;
        return fragment;
    }

    /**
     * Builds the Integers from begin to end, both ends included; if begin is greater than end, the
     * list is empty. Example: 15 to 100 gives 86 values, where index i holds 15 + i. That is why
     * callers subtract 15, or 1 for the 1 to 14 list, to get a list position.
     */
    static List createRange(int begin, int end) {
        List rangeList = new ArrayList();
        for (int value = begin; value <= end; value++) {
            rangeList.add(Integer.valueOf(value));
        }
        return rangeList;
    }

    /**
     * Writes into menstrualPeriodText, which onCreateView assigns, so this must not run before the
     * view exists; PeriodItemClickListener calls it after a pick.
     */
    final void setPeriodText(int period) {
        this.menstrualPeriodText.setText(getString(R.string.x_day, period));
    }

    /**
     * Formats the millis as year.month.day, for example 2-digit month and day with dots as
     * separators.
     */
    final void setLastMenstrualText(long millis) {
        this.lastMenstrualText.setText(DateFormatUtil.format(millis, "yyyy.MM.dd"));
    }

    public static MenstrualSettingFragment newInstanceHidingText(ZCalendar calendar) {
        MenstrualSettingFragment fragment = new MenstrualSettingFragment();
        fragment.calendar = calendar;
        fragment.showMenstrualText = false;
        return fragment;
    }

    /**
     * Like setPeriodText, this depends on onCreateView having assigned the text view;
     * DaysItemClickListener calls it.
     */
    final void setDaysText(int days) {
        this.menstrualDaysText.setText(getString(R.string.x_day, days));
    }

    /**
     * Builds the period list. A stored period of 28 to 32 shows only those five values in a
     * wrap-content list with a visible show-all button. Any other value shows the full 15 to 100
     * list at a fixed height, scrolled to the stored value.
     */
    static View buildPeriodView(MenstrualSettingFragment fragment) {
        View rootView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.select_menstrual_period_layout, null);
        ListView listView = (ListView) rootView.findViewById(R.id.menstrual_listview);

        View showAllBtn;

        ViewGroup.LayoutParams usualPeriodLayout;
        Integer selectedPeriod = (Integer) fragment.calendar.getProperty("menstrual_period");
        final int usualMinPeriod = 28;
        final int usualMaxPeriod = 32;
        List<Integer> periodList;

        if (selectedPeriod >= usualMinPeriod && selectedPeriod <= usualMaxPeriod) {
            periodList = createRange(usualMinPeriod, usualMaxPeriod);
            showAllBtn = rootView.findViewById(R.id.show_all);
            showAllBtn.setVisibility(View.VISIBLE);
            usualPeriodLayout = listView.getLayoutParams();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the short list is only as tall as its
            // five rows.
            usualPeriodLayout.height = -2;
            listView.setLayoutParams(usualPeriodLayout);
        } else {
            periodList = createRange(15, 100);
            showAllBtn = rootView.findViewById(R.id.show_all);
            showAllBtn.setVisibility(View.GONE);
            usualPeriodLayout = listView.getLayoutParams();
            // The full list gets the fixed menstrual_listview_height, so its 86 rows scroll inside
            // that height.
            usualPeriodLayout.height = fragment.getResources().getDimensionPixelSize(R.dimen.menstrual_listview_height);
            listView.setLayoutParams(usualPeriodLayout);
        }

        MenstrualPeriodAdapter adapter = new MenstrualPeriodAdapter(fragment.getActivity(), periodList, selectedPeriod);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PeriodItemClickListener(fragment, adapter));
        if (selectedPeriod >= usualMinPeriod && selectedPeriod <= usualMaxPeriod) {
            // The show-all button is wired only in the short case, because it is hidden otherwise;
            // its listener swaps in the full range later.
            rootView.findViewById(R.id.show_all).setOnClickListener(new ShowAllClickListener(fragment, listView, adapter));
        } else {
            // 完整列表从15天开始
            int position = selectedPeriod - 15;
            // Example: a stored period of 35 selects position 20.
            listView.setSelection(position);
        }
        return rootView;
    }

    /**
     * Builds the days list: always the values 1 to 14, with the stored value highlighted by the
     * adapter and scrolled to. Example: 5 stored days selects position 4.
     */
    static View buildDaysView(MenstrualSettingFragment fragment) {
        View rootView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.select_menstrual_days_layout, null);
        ListView listView = (ListView) rootView.findViewById(R.id.menstrual_listview);
        Integer selectedDays = (Integer) fragment.calendar.getProperty("menstrual_days");
        List daysList = createRange(1, 14);
        MenstrualPeriodAdapter adapter = new MenstrualPeriodAdapter(fragment.getActivity(), daysList, selectedDays);
        listView.setAdapter(adapter);
        listView.setSelection(selectedDays-1);
        listView.setOnItemClickListener(new DaysItemClickListener(fragment, adapter));
        return rootView;
    }

    @Override
    public final void onClick(View v) {
        // The soft keyboard is hidden on every row click, before any dialog is shown.
        CalendarUtils.hideSoftKeyboard(getActivity(), v);

        switch (v.getId()) {
            case R.id.last_menstrual_time_layout:
                // The date picker is built once from the stored last_menstrual_time. Later clicks
                // reuse it without reading the property again.
                if (lastMenstrualDialog == null) {
                    DatePickerOptions options = new DatePickerOptions();
                    options.listener = new LastMenstrualDateListener(this);

                    // The cast unboxes a Long, so the property must hold a non-null Long.
                    long lastTime = (Long) calendar.getProperty("last_menstrual_time");
                    ChineseCalendar date = new ChineseCalendar();
                    date.setTimeInMillis(lastTime);
                    options.date = date;

                    options.solarEnabled = false;
                    options.lunarEnabled = false;
                    options.title = getString(R.string.last_menstrual_time);

                    lastMenstrualDialog = new DatePickerDialog(getActivity(), options);
                }
                lastMenstrualDialog.show();
                break;

            case R.id.menstrual_period_layout:
                if (menstrualPeriodDialog == null) {
                    menstrualPeriodDialog = new MenstrualPeriodDialog(this, getActivity());
                }
                menstrualPeriodDialog.show();
                break;

            case R.id.menstrual_days_layout:
                if (menstrualDaysDialog == null) {
                    menstrualDaysDialog = new MenstrualDaysDialog(this, getActivity());
                }
                menstrualDaysDialog.show();
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no inflater there is no view, and the three text fields stay unset.
        if (inflater == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.calendar_setting_for_menstrual, container, false);

        if (!showMenstrualText) {
            View menstrualText = rootView.findViewById(R.id.menstrual_text);
            menstrualText.setVisibility(View.GONE);
        }


        // These fields must be assigned before the set-text calls below, which write into them.
        lastMenstrualText = (TextView) rootView.findViewById(R.id.last_menstrual_time);
        menstrualPeriodText = (TextView) rootView.findViewById(R.id.menstrual_period);
        menstrualDaysText = (TextView) rootView.findViewById(R.id.menstrual_days);

        rootView.findViewById(R.id.last_menstrual_time_layout).setOnClickListener(this);
        rootView.findViewById(R.id.menstrual_period_layout).setOnClickListener(this);
        rootView.findViewById(R.id.menstrual_days_layout).setOnClickListener(this);

        // The three properties are cast to Long and Integer, so the calendar must hold all three
        // as those types.
        long lastTime = (Long) calendar.getProperty("last_menstrual_time");
        setLastMenstrualText(lastTime);
        setPeriodText((Integer) calendar.getProperty("menstrual_period"));
        setDaysText((Integer) calendar.getProperty("menstrual_days"));

        return rootView;
    }
}
