/*
 * Lets the user pick how an event repeats and returns the chosen RecurrenceSetting.
 * getFrequencyLabels fills the placeholders in frequency_list with the weekday, the day of the
 * month and the month-day of the start time, in lunar or solar form. onCreateView shows those
 * labels and checks the row at setting.type. fromEvent derives a RecurrenceSetting from an event's
 * RecurrenceRule: it finds a matching rule from EventConverter and maps the rule, its interval and
 * its by-fields to one of those list positions. getResult returns setting, or a copy of
 * defaultSetting when useDefault is true.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.adapter.MenstrualChoiceAdapter;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.event.rule.DailyRule;
import com.torvonix.android.zdcalendar.event.rule.DateQueryFragment;
import com.torvonix.android.zdcalendar.event.rule.EventConverter;
import com.torvonix.android.zdcalendar.event.rule.MonthlyRule;
import com.torvonix.android.zdcalendar.event.rule.WeeklyRule;
import com.torvonix.android.zdcalendar.event.rule.YearlyRule;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.common.util.TimeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment that lists the recurrence choices and returns the chosen
 * RecurrenceSetting.
 */
public final class RecurrenceListPanel extends ResultFragment {
    /**
     * The event start in milliseconds, used only to fill the date placeholders of the labels.
     */
    private long time;
    /**
     * When true, the labels show lunar dates instead of solar ones.
     */
    private boolean lunar;
    /**
     * When true, getResult returns a copy of defaultSetting in place of setting.
     */
    boolean useDefault;
    RecurrenceSetting setting;
    RecurrenceSetting defaultSetting;

    public static final int[] recurrenceIcons = new int[]{
            R.raw.recurrence_1,
            R.raw.recurrence_2,
            R.raw.recurrence_3,
            R.raw.recurrence_4,
            R.raw.recurrence_5,
            R.raw.recurrence_6
    };

    public static RecurrenceListPanel newInstance(RecurrenceSetting setting,
                                                  RecurrenceSetting defaultSetting,
                                                  long time, boolean lunar) {
        RecurrenceListPanel panel = new RecurrenceListPanel();
        panel.setting = setting;
        panel.defaultSetting = defaultSetting;
        panel.time = time;
        panel.lunar = lunar;

        return panel;
    }

    /**
     * Entries 2, 3 and 4 of frequency_list are format strings for weekly, monthly and yearly.
     * fromEvent indexes the returned array by type, which can be 0 to 5, so the array needs at
     * least six entries.
     */
    public static String[] getFrequencyLabels(Context context, long time,
                                              boolean lunar) {
        ChineseCalendar calendar = new ChineseCalendar();
        String[] labels = context.getResources().getStringArray(R.array.frequency_list);
        calendar.setTimeInMillis(time);

        String weekName = CalendarUtils.getWeekNameOfDay(context, calendar);
        // Inserts the weekday name of the start date into the weekly label.
        labels[2] = String.format(labels[2], weekName);

        // A lunar event shows the lunar prefix followed by the calendar's lunar day; a solar event
        // shows the day of the month through the x_date string.
        String dayName = lunar
                ? context.getString(R.string.lunar) + calendar.format(803) :
                context.getString(
                        R.string.x_date, TimeFormat.format(calendar.get(Calendar.DAY_OF_MONTH)));
        labels[3] = String.format(labels[3], dayName);

        // The yearly label gets the lunar month and day, or the solar date in the
        // time_format_mm_dd pattern.
        String mmdd = lunar
                ? context.getString(R.string.lunar) + calendar.formatLunarDate() : DateFormatUtil
                .format(time, context.getString(R.string.time_format_mm_dd));
        labels[4] = String.format(labels[4], mmdd);

        return labels;
    }

    @Override
    public final Object getResult() {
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
        // type doubles as the list position, where 0 to 5 are rows, -1 means a custom rule and -2
        // an unsupported one.
        int selectedIndex = setting.type;

        // An unsupported default is shown as an extra first row: type 3 selects row 4, and both -1
        // and -2 select row 0.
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

    public static class RecurrenceSetting implements Parcelable {

        /**
         * True for null or at most one value, so a monthly rule on a single day or a yearly rule
         * in a single month still counts as a plain choice.
         */
        private static boolean isSimple(int[] values) {
            return (values == null) || (values.length <= 1);
        }

        /**
         * With no recurrence the result is type 0, described by EventConverter's default rule.
         * Otherwise the matching rule decides the type, and a rule with no match gives type -2.
         */
        public static RecurrenceSetting fromEvent(Context context, Event event,
                RecurrenceRule recurrence) {
            RecurrenceSetting recurrenceSetting =
                    new RecurrenceSetting();
            long time = event.startTime.getTime();
            boolean lunar = event.lunar;
            String[] labels =
                    RecurrenceListPanel.getFrequencyLabels(context, time, lunar);
            if (recurrence == null) {
                DateQueryFragment recurrenceRule = EventConverter.getInstance().getDefaultRule();
                recurrenceSetting.type = 0;
                recurrenceSetting.label = labels[0];
                recurrenceSetting.supported = true;
                recurrenceSetting.description =
                        recurrenceRule
                                .describe(context, event,
                                        recurrence);
            } else {
                // Only rules registered for the recurrence's frequency are tried, so an empty list
                // leaves recurrenceRule null and supported false.
                String freq = recurrence.freq;
                List recurrenceRuleList = EventConverter.getInstance()
                        .getRules(freq);
                DateQueryFragment recurrenceRule = null;
                Iterator iterator = recurrenceRuleList.iterator();
                // The last matching rule wins.
                while (iterator.hasNext()) {
                    DateQueryFragment recurrenceRule1 = (DateQueryFragment) iterator.next();
                    if (recurrenceRule1.matches(event,
                            recurrence)) {

                        // Any match at all marks the setting supported, whichever rule ends up
                        // chosen.
                        recurrenceSetting.supported = true;
                    } else {
                        // A rule that fails to match keeps the previous candidate, so after the
                        // loop recurrenceRule is the last matching rule or null.
                        recurrenceRule1 = recurrenceRule;
                    }

                    recurrenceRule = recurrenceRule1;
                }

                if (!recurrenceSetting.supported) {

                    // Unsupported rules get type -2 and the customize label, and weekDays stays
                    // null.
                    recurrenceSetting.type = -2;
                    recurrenceSetting.label = context
                            .getString(R.string.customize);
                    recurrenceSetting.description = context
                            .getString(R.string.recurrence_not_supported);
                } else {
                    recurrenceSetting.description =
                            recurrenceRule.describe(context, event,
                                    recurrence);

                    // Only an interval of 1 maps to a preset row; a daily rule every 2 days falls
                    // through to the custom branch as type -1.
                    if ((recurrenceRule instanceof DailyRule) && (recurrence.interval == 1)) {
                        recurrenceSetting.type = 1;
                    } else if ((recurrenceRule instanceof WeeklyRule) && (recurrence.interval == 1)) {
                        // A weekly rule on several days becomes type 5. Its days are cloned so
                        // that later changes to the rule's array do not reach the setting.
                        if (recurrence.byDay.length > 1) {
                            recurrenceSetting.type = 5;
                            recurrenceSetting.weekDays = ((int[]) recurrence.byDay.clone());
                        } else {
                            recurrenceSetting.type = 2;
                        }
                    } else if ((recurrenceRule instanceof MonthlyRule)
                            && (recurrence.interval == 1)
                            && (isSimple(recurrence.byMonthDay))) {
                        recurrenceSetting.type = 3;
                    } else if ((recurrenceRule instanceof YearlyRule)
                            && (recurrence.interval == 1)
                            && (isSimple(recurrence.byMonth))) {
                        recurrenceSetting.type = 4;
                    } else {
                        // Matched rules with no preset row become type -1, with the rule's own
                        // description after the customize prefix. supported is set back to false
                        // so that onCreateView adds the custom row.
                        recurrenceSetting.type = -1;
                        recurrenceSetting.description = (context
                                .getString(R.string.customize)
                                + "\uFF1A" + recurrenceRule.describe(context,
                                event,
                                recurrence));
                        recurrenceSetting.supported = false;
                    }
                    if (recurrenceSetting.type == -1) {
                        recurrenceSetting.label = context
                                .getString(R.string.customize);
                    } else {
                        // Type is 0 to 5 here, the same positions that getFrequencyLabels returns.
                        recurrenceSetting.label = labels[recurrenceSetting.type];
                    }
                }
            }
            return recurrenceSetting;
        }

        /**
         * weekDays is cloned rather than shared, so changing a copy's days cannot alter the
         * original, such as defaultSetting.
         */
        public final RecurrenceSetting copy() {
            RecurrenceSetting recurrenceSetting =
                    new RecurrenceSetting();
            recurrenceSetting.type = this.type;
            recurrenceSetting.label = this.label;
            recurrenceSetting.description = this.description;
            if (this.weekDays == null) {
                recurrenceSetting.weekDays = null;
            } else {
                recurrenceSetting.weekDays = ((int[]) this.weekDays).clone();
            }
            recurrenceSetting.supported = this.supported;
            return recurrenceSetting;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int describeContents) {
            parcel.writeInt(this.type);
            parcel.writeString(this.label);
            parcel.writeString(this.description);
            parcel.writeIntArray(this.weekDays);
            parcel.writeInt(this.supported ? 1 : 0);
        }


        public static final Creator CREATOR = new RecurrenceSettingCreator();

        /**
         * A list position 0 to 5, or -1 for a custom rule and -2 for an unsupported one.
         */
        public int type;
        public String label;
        public String description;
        /**
         * Set only for type 5, the days of a weekly rule that repeats on more than one day.
         */
        public int[] weekDays;
        /**
         * False for both -1 and -2, and onCreateView reads it on the default setting to decide
         * whether to add the custom row.
         */
        public boolean supported;

    }
}
