/*
 * Shows a list of reminder lead times for an event and returns the chosen PreTimeSetting as the
 * fragment result. newInstance stores the current setting, the default setting and the all-day
 * flag. onCreateView then builds the list from the string array that allDay picks, checks the row
 * whose minutes match the current setting, and passes clicks to PreTimeItemClickListener.
 * getResult returns setting, or a copy of defaultSetting when useDefault is true. PreTimeSetting
 * pairs a lead time in milliseconds with a label and a description, and indexOf turns minutes into
 * a position in the matching string array.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.adapter.MenstrualChoiceAdapter;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.util.DurationFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PreTimeListPanel extends ResultFragment {
    public static final int[] recurrenceIcons = new int[]{
            R.raw.recurrence_1,
            R.raw.recurrence_2,
            R.raw.recurrence_3,
            R.raw.recurrence_4,
            R.raw.recurrence_5,
            R.raw.recurrence_6
    };

    /**
     * Lead times for all-day events, in whole days: 0, then 1440 (one day) up to 7200 (five days);
     * fromEvent uses the position of a value to index all_day_pretime_list.
     */
    static final int[] allDayMinutes = new int[]{0, 1440, 2880, 4320, 5760, 7200};
    /**
     * Lead times for timed events: 0, 15, 30 and 60 minutes, then one to five days; positions line
     * up with remind_pretime_list.
     */
    static final int[] remindMinutes = new int[]{0, 15, 30, 60, 1440, 2880, 4320, 5760, 7200};

    /**
     * Chooses between allDayMinutes and remindMinutes and between the two string arrays.
     */
    boolean allDay;
    /**
     * When true, getResult drops setting and returns a copy of defaultSetting instead.
     */
    boolean useDefault;

    PreTimeSetting setting;
    PreTimeSetting defaultSetting;

    /**
     * setting and defaultSetting must not be null, since onCreateView and getResult dereference
     * both.
     */
    public static PreTimeListPanel newInstance(boolean allDay, PreTimeSetting setting,
                                               PreTimeSetting defaultSetting) {
        PreTimeListPanel panel = new PreTimeListPanel();
        panel.setting = setting;
        panel.defaultSetting = defaultSetting;
        panel.allDay = allDay;
        return panel;
    }

    @Override
    public final Object getResult() {
        if (useDefault) {
            // A copy, so later edits to the returned setting leave defaultSetting unchanged.
            setting = defaultSetting.copy();
        }

        return setting;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.event_setting_layout, container, false);
        ((TextView) layout.findViewById(R.id.list_title)).setText(R.string.ahead);

        String[] preTimeList = getActivity().getResources()
                .getStringArray(allDay ? R.array.all_day_pretime_list : R.array.remind_pretime_list);
        List<String> showList = Arrays.asList(preTimeList);

        // Integer division truncates to whole minutes; 1,800,000 ms gives 30, which is index 2 in
        // remindMinutes, and a time not in the table gives -1.
        int selectedIndex = PreTimeSetting.indexOf(allDay,
                (int) (setting.timeMillis / DateUtils.MINUTE_IN_MILLIS));
        // A default that is not one of the presets gets its own row ahead of the presets, so index
        // 2 becomes 3 and -1 becomes 0.
        if (!defaultSetting.preset) {
            showList = new ArrayList<String>();
            showList.add(defaultSetting.description);
            showList.addAll(Arrays.asList(preTimeList));
            // The custom entry comes first; an unmatched time selects it.
            selectedIndex = (selectedIndex >= 0 ? selectedIndex + 1 : 0);
        }

        ListView listView = (ListView) layout.findViewById(R.id.listview);
        // The adapter receives selectedIndex so it can mark that row as checked.
        MenstrualChoiceAdapter adapter = new MenstrualChoiceAdapter(getActivity(), showList, selectedIndex);
        listView.setAdapter(adapter);
        // Scrolls the list so the checked row is visible.
        listView.setSelection(selectedIndex);

        listView.setOnItemClickListener(new PreTimeItemClickListener(this, adapter));
        return layout;
    }

    public static class PreTimeSetting implements Parcelable {

        public long timeMillis;
        public String label;
        public String description;
        public boolean preset;

        /**
         * Linear scan that returns the first position whose minutes equal the argument, or -1 when
         * there is none.
         */
        public static int indexOf(boolean allDay, int minutes) {
            int[] minutesArray = allDay ? PreTimeListPanel.allDayMinutes : PreTimeListPanel.remindMinutes;
            for (int i = 0; i < minutesArray.length; i++) {
                if (minutes == minutesArray[i]) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * description always reads as customize, a fullwidth colon and the formatted duration,
         * even for a preset. label and preset depend on whether the minutes appear in the table:
         * 900,000 ms is 15 minutes, index 1 of remindMinutes, so the label becomes preTimeList[1]
         * and preset is true.
         */
        public static PreTimeSetting fromEvent(Context context, Event event) {
            int i = event.allDay == 1 ? R.array.all_day_pretime_list : R.array.remind_pretime_list;
            String[] preTimeList =
                    context.getResources().getStringArray(i);
            PreTimeSetting setting =
                    new PreTimeSetting();
            setting.timeMillis = event.preTime;
            setting.description = (context
                    .getString(R.string.customize)
                    + "\uFF1A" + DurationFormatter
                    .formatDuration(context,
                            setting.timeMillis));
            // 60000L is one minute in milliseconds, the same divisor that onCreateView uses.
            int j = (int) (setting.timeMillis / 60000L);
            int k = indexOf(event.allDay == 1, j);
            if (k >= 0) {
                setting.label = preTimeList[k];
                setting.preset = true;
                return setting;
            }
            setting.label = context
                    .getString(R.string.customize);
            setting.preset = false;
            return setting;
        }

        /**
         * A field-by-field copy; the two strings are shared, which is harmless because strings are
         * immutable.
         */
        public final PreTimeSetting copy() {
            PreTimeSetting setting =
                    new PreTimeSetting();
            setting.timeMillis = this.timeMillis;
            setting.label = this.label;
            setting.description = this.description;
            setting.preset = this.preset;
            return setting;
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
            parcel.writeLong(this.timeMillis);
            parcel.writeString(this.label);
            parcel.writeString(this.description);
            parcel.writeInt(this.preset ? 1 : 0);
        }


        public static final Creator CREATOR = new PreTimeSettingCreator();

    }
}
