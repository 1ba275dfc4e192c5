package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.util.DurationFormatter;

/**
 * Lead time before an event. preset is true only when timeMillis in whole minutes equals a list
 * row.
 */
public class PreTimeListPanel$PreTimeSetting implements Parcelable {

    public long timeMillis;
    public String label;
    public String description;
    public boolean preset;

    /**
     * Returns the row of the given minutes in the list for the mode, or -1. For example, all-day
     * with 2880 gives 2.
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

    public static PreTimeListPanel$PreTimeSetting fromEvent(Context context,
                                                            Event event) {
        int i = event.allDay == 1 ? R.array.all_day_pretime_list : R.array.remind_pretime_list;
        String[] preTimeList =
                context.getResources().getStringArray(i);
        PreTimeListPanel$PreTimeSetting setting =
                new PreTimeListPanel$PreTimeSetting();
        setting.timeMillis = event.aheadTime;
        // The description is built even for preset times, so it is ready if the setting is shown
        // as the custom row.
        setting.description = (context
                .getString(R.string.customize)
                + "\uFF1A" + DurationFormatter
                .formatDuration(context,
                        setting.timeMillis));
        // 60,000 ms per minute; e.g. 1,800,000 ms is 30 minutes, which is reminder row 2.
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

    public final PreTimeListPanel$PreTimeSetting copy() {
        PreTimeListPanel$PreTimeSetting setting =
                new PreTimeListPanel$PreTimeSetting();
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
