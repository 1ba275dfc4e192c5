/*
 * Expands events into dated occurrences for calendar views. Provider events from the
 * CalendarEventHandler are converted to Alarm objects with large synthetic ids, stored reminders
 * and alarms are fetched from EventDao and CaldavTagStore, and all of them go through the alarm
 * rule engine. Starting just before the range, each alarm's next time is computed again and again
 * until it leaves the range or its rule ends. Each time found becomes an Instance that points at
 * the original Event, or at one filled from the alarm, and is filed under its calendar day in a
 * TreeMap, in one variant split further by calendar uid. The alarms are modified in place during
 * expansion.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.Context;
import android.text.format.Time;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.rule.EventConverter;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.util.TimeZoneUtil;
import com.torvonix.android.zdclock.alarm.rule.RuleBase;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.logic.AlarmService;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class EventInstanceQuery extends BaseEventHandler{
    private CalendarEventHandler eventSource;
    private EventDao reminderSource;

    public EventInstanceQuery(Context context, CalendarEventHandler eventSource, EventDao reminderSource) {
        super(context);
        this.eventSource = eventSource;
        this.reminderSource = reminderSource;
    }

    /**
     * Converts the provider events in the range to alarms. An event whose conversion gives null is
     * skipped but still uses up its index, so ids can have gaps. eventsById maps each id to the
     * original Event, so expansion reuses that event instead of rebuilding it from the alarm.
     */
    private List collectEvents(Map eventsById, long from, long till) {
        // Synthetic ids for converted events, far above regular alarm ids
        long nextEventId = 4611686018427387903L;
        EventConverter converter = EventConverter.getInstance();
        List source = eventSource.getEventsBetween(from, till);
        List events = new ArrayList(source.size());

        for(int i = 0; i < source.size(); ++i) {
            Event e = (Event)source.get(i);
            Alarm alarm = converter.toAlarm(e);
            if (alarm != null) {
                alarm.setId(nextEventId + (long)i);
                events.add(alarm);
                eventsById.put(nextEventId + (long)i, e);
            }
        }

        return events;
    }

    /**
     * Converts the provider events itself, appends them to the caller's list, and expands every
     * alarm in that list into instances keyed by day, so the caller's list is changed.
     */
    private TreeMap groupByDate(long rangeStart, long rangeEnd, List listToAddMore) {
        TreeMap results = new TreeMap();
        Map eventsById = new HashMap();
        EventConverter converter = EventConverter.getInstance();
        List converted = eventSource.getEventsBetween(rangeStart, rangeEnd);
        List convertedAlarms = new ArrayList(converted.size());

        for(int i = 0; i < converted.size(); ++i) {
            Event o = (Event)converted.get(i);
            Alarm newInstance = converter.toAlarm(o);
            if (newInstance != null) {
                newInstance.setId(4611686018427387903L + (long)i);
                convertedAlarms.add(newInstance);
                eventsById.put((long)(4611686018427387903L + (long)i), o);
            }
        }

        listToAddMore.addAll(convertedAlarms);
        Time dateTime = new Time();
        SimpleDate date = new SimpleDate();
        AlarmService alarmLogic = LogicFactory.getAlarmLogicForeground(getContext());

        for (Alarm alarm : (List<Alarm>) listToAddMore) {
            if (TimeZoneUtil.isInRange(alarm, rangeStart, rangeEnd)) {
                long searchFrom;
                // The search starts one minute (60000 ms) before the later of the range start and
                // the alarm's base time, so an occurrence exactly at that moment is still found;
                // any time earlier than this point ends the search. Example: rangeStart 1,000,000
                // and base time 400,000 give a start of 940,000.
                long collectionStart = searchFrom = (rangeStart > alarm.getBaseTime() ? rangeStart : alarm.getBaseTime()) - 60000L;

                while (true) {
                    // Only the start time carries state between passes; the last alarm time is
                    // cleared before each lookup.
                    alarm.setLastAlarmTime(0L);
                    alarm.setStartTime(searchFrom);

                    long alarmTime;
                    try {
                        alarmTime = TimeZoneUtil.getAlarmTime(alarm);
                        // Any of these ends the expansion of this alarm: a time at or after the
                        // range end, a time before the search start, a time after a nonzero rule
                        // end (0 means no end), or an exception from the rule code.
                        if (alarmTime >= rangeEnd || alarmTime < collectionStart) {
                            break;
                        }

                        long endTime = RuleBase.getEndMillis(alarm);
                        if (endTime != 0L && alarmTime > endTime) {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        break;
                    }

                    alarm.setNextTime(alarmTime);
                    long alarmId = alarm.getId();
                    // Ids with no entry belong to stored alarms. fillEvent builds an Event from
                    // the alarm, and if it returns false, that alarm yields no further instances.
                    Event e = (Event)eventsById.get(alarmId);
                    if (e == null) {
                        e = new Event();
                        e = converter.fillEvent(alarm, e) ? e : null;
                        if (e == null) {
                            break;
                        }

                        eventsById.put(alarmId, e);
                    }

                    // dateTime and date are reused on every pass, so the map key must be a copy;
                    // storing date itself would let the next pass rewrite a key already in the
                    // map.
                    dateTime.set(alarmTime);
                    date.setFromTime(dateTime);
                    List instancesOnDay = (List)results.get(date);
                    if (instancesOnDay == null) {
                        instancesOnDay = new ArrayList(3);
                        results.put(date.copy(), instancesOnDay);
                    }

                    Instance instance = new Instance();
                    instance.event = e;
                    instance.begin = alarmTime;
                    instancesOnDay.add(instance);
                    // A disabled alarm contributes only its first occurrence; otherwise the next
                    // search begins at the time just found.
                    if (!alarmLogic.isEnabled(alarm)) {
                        break;
                    }
                    searchFrom = alarmTime;
                }
            }
        }
        return results;
    }

    /**
     * Runs the same expansion as groupByDate but nests results as date, then calendar uid, then
     * instances. eventsById is the caller's map and also receives entries for converted stored
     * alarms.
     */
    private TreeMap groupByDateAndType(long from, long till, Map eventsById, List sourceList) {
        TreeMap instancesByDateAndType = new TreeMap();
        Time dateTime = new Time();
        SimpleDate date = new SimpleDate();
        AlarmService alarmLogic = LogicFactory.getAlarmLogicForeground(getContext());
        EventConverter converter = EventConverter.getInstance();
        for (Alarm alarm : (List<Alarm>) sourceList) {
            if (TimeZoneUtil.isInRange(alarm, from, till)) {
                long searchFrom;
                long collectionStart = searchFrom = (from > alarm.getBaseTime() ? from : alarm.getBaseTime()) - 60000L;

                while (true) {
                    alarm.setLastAlarmTime(0L);
                    alarm.setStartTime(searchFrom);

                    long fireTime;
                    try {
                        fireTime = TimeZoneUtil.getAlarmTime(alarm);
                        if (fireTime >= till || fireTime < collectionStart) {
                            break;
                        }

                        long endTime = RuleBase.getEndMillis(alarm);
                        if (endTime != 0L && fireTime > endTime) {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        break;
                    }

                    alarm.setNextTime(fireTime);
                    long alarmId = alarm.getId();
                    Event e = (Event)eventsById.get(alarmId);
                    if (e == null) {
                        e = new Event();
                        e = converter.fillEvent(alarm, e) ? e : null;
                        if (e == null) {
                            break;
                        }

                        eventsById.put(alarmId, e);
                    }

                    dateTime.set(fireTime);
                    date.setFromTime(dateTime);
                    // Instances are filed under the date and then under e.calendarUid. Both map
                    // levels are created on first use, and the date key is copied for the same
                    // reason as in groupByDate.
                    TreeMap byType = (TreeMap)instancesByDateAndType.get(date);
                    List instances;
                    if (byType == null) {
                        byType = new TreeMap();
                        instances = new ArrayList();
                        byType.put(e.calendarUid, instances);
                        instancesByDateAndType.put(date.copy(), byType);
                    } else {
                        instances = (List)byType.get(e.calendarUid);
                        if (instances == null) {
                            instances = new ArrayList();
                            byType.put(e.calendarUid, instances);
                        }
                    }

                    Instance instance = new Instance();
                    instance.event = e;
                    instance.begin = fireTime;
                    instances.add(instance);
                    if (!alarmLogic.isEnabled(alarm)) {
                        break;
                    }
                    searchFrom = fireTime;
                }
            }
        }
        return instancesByDateAndType;
    }

    @Override
    public final int countEvents(SimpleDate fixedDate, SimpleDate changeable) {
        // The total is the sum of the counts that the provider source and the reminder source each
        // give for the same two dates.
        return eventSource.countEvents(fixedDate, changeable) + reminderSource.countEvents(fixedDate, changeable);
    }

    /**
     * month is zero-based as in GregorianCalendar, and field 2 is Calendar.MONTH. The range runs
     * from the first of the month to the first of the next, so month 11 runs into January of the
     * following year.
     */
    public final TreeMap getMonthInstances(int year, int month) {
        GregorianCalendar calendar = new GregorianCalendar(year, month, 1);
        SimpleDate fromDate = SimpleDate.fromCalendar(calendar);
        calendar.add(2, 1);
        SimpleDate tillDate = SimpleDate.fromCalendar(calendar);
        return this.getInstancesBetween(fromDate, tillDate);
    }

    @Override
    public final void onEventChanged(Event e) {

    }

    /**
     * Entries of type 1003 come from the reminder source and entries of type 1005 from the alarm
     * source. The first list is extended with the second before groupByDate appends the converted
     * provider events.
     */
    public final TreeMap getInstancesBetween(SimpleDate from, SimpleDate till) {
        long fromm = from.toMillis();
        long tillm = till.toMillis();
        EventDao reminders = EventQueryFactory.getReminderSource(getContext());
        List instances = reminders.listEventsInRange(fromm, tillm, new int[]{1003});
        CaldavTagStore alarms = EventQueryFactory.getAlarmSource(getContext());
        List alarmList = alarms.listEventsInRange(fromm, tillm, new int[]{1005});
        instances.addAll(alarmList);
        return groupByDate(fromm, tillm, instances);
    }

    /**
     * Both stored lists come from the alarm source here. The converted provider events are added
     * beforehand through collectEvents, so eventsById already holds their Events when
     * groupByDateAndType expands them.
     */
    public final TreeMap getInstancesWithRepeats(SimpleDate from, SimpleDate till) {
        long fromMillis = from.toMillis();
        long tillMillis = till.toMillis();
        Map eventsById = new HashMap();
        CaldavTagStore alarms = EventQueryFactory.getAlarmSource(getContext());
        List instances = alarms.listEventsInRange(fromMillis, tillMillis, new int[]{1003});
        alarms = EventQueryFactory.getAlarmSource(getContext());
        List alarmList = alarms.listEventsInRange(fromMillis, tillMillis, new int[]{1005});
        instances.addAll(alarmList);
        List list = collectEvents(eventsById, fromMillis, tillMillis);
        instances.addAll(list);
        return groupByDateAndType(fromMillis, tillMillis, eventsById, instances);
    }

}
