package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.EventRecurrence;
import com.torvonix.android.zdcalendar.event.rule.DailyRule;
import com.torvonix.android.zdcalendar.event.rule.EventConverter;
import com.torvonix.android.zdcalendar.event.rule.MonthlyRule;
import com.torvonix.android.zdcalendar.event.rule.RecurrenceRule;
import com.torvonix.android.zdcalendar.event.rule.WeeklyRule;
import com.torvonix.android.zdcalendar.event.rule.YearlyRule;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Iterator;
import java.util.List;

/**
 * type is 0 with no recurrence, 1 daily, 2 weekly, 3 monthly, 4 yearly and 5 several weekdays. It
 * is -1 for a matched rule outside those rows and -2 when no rule matches.
 */
public class RecurrenceListPanel$RecurrenceSetting implements Parcelable {

    /**
     * null or a single value counts as simple; e.g. {15} does, {1, 15} does not.
     */
    private static boolean isSimple(int[] values) {
        return (values == null) || (values.length <= 1);
    }

    public static RecurrenceListPanel$RecurrenceSetting fromEvent(Context context,
                                                                  Event event,
                                                                  EventRecurrence recurrence) {
        RecurrenceListPanel$RecurrenceSetting recurrenceSetting =
                new RecurrenceListPanel$RecurrenceSetting();
        long time = event.startTime.getTime();
        boolean lunar = event.lunar;
        String[] labels =
                RecurrenceListPanel.getFrequencyLabels(context, time, lunar);
        // With no recurrence the default rule writes the description, and the first row is
        // selected.
        if (recurrence == null) {
            RecurrenceRule recurrenceRule = EventConverter.getInstance().getDefaultRule();
            recurrenceSetting.type = 0;
            recurrenceSetting.label = labels[0];
            recurrenceSetting.supported = true;
            recurrenceSetting.description =
                    recurrenceRule
                            .describe(context, event,
                                    recurrence);
        } else {
            String freq = recurrence.freq;
            List recurrenceRuleList = EventConverter.getInstance()
                    .getRules(freq);
            RecurrenceRule recurrenceRule = null;
            Iterator iterator = recurrenceRuleList.iterator();
            // The last matching rule wins.
            while (iterator.hasNext()) {
                RecurrenceRule recurrenceRule1 = (RecurrenceRule) iterator.next();
                if (recurrenceRule1.matches(event,
                        recurrence)) {

                    recurrenceSetting.supported = true;
                } else {
                    recurrenceRule1 = recurrenceRule;
                }

                recurrenceRule = recurrenceRule1;
            }

            // No rule for this freq matched the event, so it becomes -2 with the not-supported
            // text and no weekDays.
            if (!recurrenceSetting.supported) {

                recurrenceSetting.type = -2;
                recurrenceSetting.label = context
                        .getString(R.string.customize);
                recurrenceSetting.description = context
                        .getString(R.string.recurrence_not_supported);
            } else {
                recurrenceSetting.description =
                        recurrenceRule.describe(context, event,
                                recurrence);

                // Only an interval of 1 maps to a list row; e.g. every 2 days falls through to -1.
                if ((recurrenceRule instanceof DailyRule) && (recurrence.interval == 1)) {
                    recurrenceSetting.type = 1;
                } else if ((recurrenceRule instanceof WeeklyRule) && (recurrence.interval == 1)) {
                    // Weekly on more than one day becomes type 5. A copy of byDay is kept, so
                    // later changes to the recurrence do not reach it.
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
                    // Any other matched rule is custom. Its description gets the customize prefix
                    // and a full-width colon. supported is set false so the panel adds it as the
                    // first row.
                    recurrenceSetting.type = -1;
                    recurrenceSetting.description = (context
                            .getString(R.string.customize)
                            + "\uFF1A" + recurrenceRule.describe(context,
                            event,
                            recurrence));
                    recurrenceSetting.supported = false;
                }
                // Every type other than -1 indexes labels, so it must be a valid frequency_list
                // position.
                if (recurrenceSetting.type == -1) {
                    recurrenceSetting.label = context
                            .getString(R.string.customize);
                } else {
                    recurrenceSetting.label = labels[recurrenceSetting.type];
                }
            }
        }
        return recurrenceSetting;
    }

    public final RecurrenceListPanel$RecurrenceSetting copy() {
        RecurrenceListPanel$RecurrenceSetting recurrenceSetting =
                new RecurrenceListPanel$RecurrenceSetting();
        recurrenceSetting.type = this.type;
        recurrenceSetting.label = this.label;
        recurrenceSetting.description = this.description;
        // weekDays is cloned, so the copy and the source never share one array.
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
        // Fields are written in the order RecurrenceSettingCreator must read them; supported is
        // written as 1 or 0.
        parcel.writeIntArray(this.weekDays);
        parcel.writeInt(this.supported ? 1 : 0);
    }


    public static final Creator CREATOR = new RecurrenceSettingCreator();

    public int type;
    public String label;
    public String description;
    public int[] weekDays;
    public boolean supported;

}
