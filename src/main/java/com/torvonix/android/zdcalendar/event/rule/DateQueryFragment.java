package com.torvonix.android.zdcalendar.event.rule;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.AlarmItem;
import com.torvonix.common.util.LunarFormatter;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * One kind of recurrence an event can have, and how it is kept as a clock: the clock's loop type
 * and loop data stand for the rule, its base time for the start (08:20 local time of the day for
 * all-day events), its lunar text for a lunar start. The calendar uid, the all-day flag and the
 * origin ride along as the clock's type 12 item.
 */
public abstract class DateQueryFragment {

    public abstract String describe(Context context, Event event, RecurrenceRule rrule);

    /**
     * Whether this kind can keep the rule; subclasses check the frequency and parts.
     */
    public boolean matches(Event event, RecurrenceRule rrule) {
        return rrule != null && rrule.freq != null;
    }

    /**
     * Fills the event from a clock of this kind, rrule included.
     */
    public abstract boolean parseFromTask(Alarm task, Event container);

    public abstract Alarm toTask(Event container, RecurrenceRule rrule);

    /**
     * The RRULE text, or null when the rule has no frequency.
     */
    protected String buildRule(RecurrenceRule rrule) {
        return rrule.toString();
    }

    /**
     * A clock holding the event's own fields; the subclass sets the loop type and data.
     */
    protected Alarm createTask(Event event, RecurrenceRule rrule) {
        Alarm task = new Alarm();
        long id = 0;
        if (event.type != 1 && event.id != null) {
            try {
                id = Long.parseLong(event.id);
            } catch (NumberFormatException e) {
                id = 0;
            }
        }
        task.setId(id);
        task.setKey(event.uid);
        task.setRepeatMode(event.type == 2 || event.type == 3 ? 1005 : 1003);
        task.setStatus(event.status);
        task.setVisible(true);
        task.setName(event.title);
        task.setLabel(event.content);
        task.setDescription(event.icon);
        task.setGap(event.preTime);
        task.setServerId(System.currentTimeMillis());
        task.setTime(600000L);
        task.setOffset(-1);
        task.setPriority(15);
        task.setSound(true);

        long start = event.startTime == null ? System.currentTimeMillis() : event.startTime.getTime();
        if (event.allDay == 1) {
            // the UTC day of the start, at 08:20 local time
            Time utc = new Time(Time.TIMEZONE_UTC);
            utc.set(start);
            Time local = new Time();
            local.set(0, 20, 8, utc.monthDay, utc.month, utc.year);
            start = local.toMillis(true);
        }
        task.setBaseTime(start);
        if (event.lunar) {
            int[] lunar = LunarFormatter.toDateParts(start);
            task.setDateText(String.format("%04d%02d%02d", lunar[0], lunar[1], lunar[2]));
        }

        JSONStringer extras = new JSONStringer();
        try {
            extras.object();
            extras.key("calendar_uid").value(event.calendarUid);
            extras.key("event_type").value(String.valueOf(event.allDay));
            extras.key("start_time").value(start);
            extras.key("origin").value(event.originPackage);
            extras.key("id_in_origin").value(event.originId);
            extras.endObject();
            task.addItem(new AlarmItem(12, extras.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return task;
    }

    /**
     * Fills the event's own fields from a clock, the rule aside.
     */
    protected void fillEvent(Alarm task, Event event) {
        event.id = task.getId() > 0 ? String.valueOf(task.getId()) : null;
        event.uid = task.getKey();
        int mode = task.getRepeatMode();
        event.type = mode == 1005 ? 3 : mode == 1004 ? 1 : 0;
        event.status = task.getStatus();
        // the app's own clocks can be edited and deleted
        event.accessLevel = 2;
        event.title = task.getName();
        event.content = task.getLabel();
        event.icon = task.getDescription();
        event.preTime = task.getGap();
        event.lunar = !TextUtils.isEmpty(task.getDateText());

        List items = task.getItems();
        if (items != null) {
            for (Iterator it = items.iterator(); it.hasNext();) {
                AlarmItem item = (AlarmItem) it.next();
                if (item.getType() != 12 || TextUtils.isEmpty(item.getText())) {
                    continue;
                }
                try {
                    JSONObject extras = new JSONObject(item.getText());
                    event.calendarUid = extras.isNull("calendar_uid") ? null : extras.getString("calendar_uid");
                    event.allDay = extras.optInt("event_type", 0);
                    event.originPackage = extras.isNull("origin") ? null : extras.getString("origin");
                    event.originId = extras.isNull("id_in_origin") ? null : extras.getString("id_in_origin");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        long start = task.getBaseTime();
        if (event.allDay == 1) {
            // back to midnight UTC of the local day
            Time local = new Time();
            local.set(start);
            Time utc = new Time(Time.TIMEZONE_UTC);
            utc.set(local.monthDay, local.month, local.year);
            start = utc.toMillis(true);
        }
        event.startTime = new Date(start);
    }

    /**
     * The clock's loop data as ints, null for none.
     */
    protected static int[] toIntArray(List values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Number) values.get(i)).intValue();
        }
        return result;
    }

    /**
     * The interval as shown in a description: empty for 1.
     */
    static String intervalText(int interval) {
        return interval == 1 ? "" : String.valueOf(interval);
    }
}
