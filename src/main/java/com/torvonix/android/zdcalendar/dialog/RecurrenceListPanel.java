package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.adapter.MenstrualChoiceAdapter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.common.util.TimeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment that lists the recurrence choices and returns the chosen
 * RecurrenceListPanel$RecurrenceSetting.
 */
public final class RecurrenceListPanel extends ResultFragment {
    private long time;
    private boolean lunar;
    boolean useDefault;
    RecurrenceListPanel$RecurrenceSetting setting;
    RecurrenceListPanel$RecurrenceSetting defaultSetting;

    public static final int[] recurrenceIcons = new int[]{
            R.raw.recurrence_1,
            R.raw.recurrence_2,
            R.raw.recurrence_3,
            R.raw.recurrence_4,
            R.raw.recurrence_5,
            R.raw.recurrence_6
    };

    public static RecurrenceListPanel newInstance(RecurrenceListPanel$RecurrenceSetting setting,
                                                  RecurrenceListPanel$RecurrenceSetting defaultSetting,
                                                  long time, boolean lunar) {
        RecurrenceListPanel panel = new RecurrenceListPanel();
        panel.setting = setting;
        panel.defaultSetting = defaultSetting;
        panel.time = time;
        panel.lunar = lunar;

        return panel;
    }

    /**
     * Rows 2, 3 and 4 of frequency_list are format strings. They are filled with the weekday, the
     * day of month and the month-day of the given time.
     */
    public static String[] getFrequencyLabels(Context context, long time,
                                              boolean lunar) {
        ChineseCalendar calendar = new ChineseCalendar();
        String[] labels = context.getResources().getStringArray(R.array.frequency_list);
        calendar.setTimeInMillis(time);

        String weekName = CalendarUtils.getWeekNameOfDay(context, calendar);
        labels[2] = String.format(labels[2], weekName);

        // In lunar mode the day and month-day texts start with the lunar label and use the lunar
        // date.
        String dayName = lunar
                ? context.getString(R.string.lunar) + calendar.format(803) :
                context.getString(
                        R.string.x_date, TimeFormat.format(calendar.get(Calendar.DAY_OF_MONTH)));
        labels[3] = String.format(labels[3], dayName);

        String mmdd = lunar
                ? context.getString(R.string.lunar) + calendar.formatLunarDate() : DateFormatUtil
                .format(time, context.getString(R.string.time_format_mm_dd));
        labels[4] = String.format(labels[4], mmdd);

        return labels;
    }

    @Override
    public final Object getResult() {
        // Choosing the default returns a copy, so later edits to the result leave defaultSetting
        // unchanged.
        if (useDefault) {
            setting = defaultSetting.copy();
        }

        return setting;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.event_setting_layout, container, false);
        ((TextView) layout.findViewById(R.id.list_title)).setText(R.string.period);

        String[] freqList = getFrequencyLabels(getActivity(), time, lunar);
        List<String> showList = Arrays.asList(freqList);
        // The type is used directly as the row position, so types 0 to 5 must match the
        // frequency_list order.
        int selectedIndex = setting.type;

        // A default outside the plain rows shows its description as an extra first row, which
        // moves every row down by one.
        if (!defaultSetting.supported) {
            showList = new ArrayList<String>();
            showList.add(defaultSetting.description);
            showList.addAll(Arrays.asList(freqList));
            // The custom entry comes first; an unmatched type selects it.
            selectedIndex = (selectedIndex >= 0 ? selectedIndex + 1 : 0);
        }

        ListView listView = (ListView) layout.findViewById(R.id.listview);
        MenstrualChoiceAdapter adapter = new MenstrualChoiceAdapter(getActivity(), showList,
                selectedIndex);
        listView.setAdapter(adapter);
        listView.setSelection(selectedIndex);

        listView.setOnItemClickListener(new RecurrenceItemClickListener(this, adapter));
        return layout;
    }

}
