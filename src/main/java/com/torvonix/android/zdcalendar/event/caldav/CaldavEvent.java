package com.torvonix.android.zdcalendar.event.caldav;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.MCalendar;

import java.util.UUID;

import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.DateProperty;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Version;

/**
 * An event as a CalDAV resource: its tag (href, etag), its iCalendar form and the local event.
 */
public final class CaldavEvent {
    public CaldavTag tag;
    public Calendar calendar;
    public Event event;

    /**
     * The iCalendar form of a local event, or null for an event without a start or with a
     * recurrence rule that cannot be parsed. The iCalendar
     * UID is the event's sync key; a new one is given to an event without a key.
     */
    public static CaldavEvent fromEvent(Event e) {
        if (e.startTime == null) {
            return null;
        }
        if (e.uid == null) {
            e.uid = UUID.randomUUID().toString();
        }
        Date start;
        Date end = null;
        if (e.allDay == 1) {
            start = new Date(e.startTime.getTime());
            if (e.endTime != null && e.endTime.after(e.startTime)) {
                end = new Date(e.endTime.getTime());
            }
        } else {
            DateTime dt = new DateTime(e.startTime.getTime());
            dt.setUtc(true);
            start = dt;
            if (e.endTime != null && e.endTime.after(e.startTime)) {
                DateTime de = new DateTime(e.endTime.getTime());
                de.setUtc(true);
                end = de;
            }
        }
        String title = e.title == null ? "" : e.title;
        VEvent vevent = end == null ? new VEvent(start, title) : new VEvent(start, end, title);
        vevent.getProperties().add(new Uid(e.uid));
        if (e.content != null) {
            vevent.getProperties().add(new Description(e.content));
        }
        if (e.rrule != null) {
            try {
                vevent.getProperties().add(new RRule(e.rrule));
            } catch (java.text.ParseException ex) {
                ex.printStackTrace();
                return null;
            }
        }
        Calendar calendar = new Calendar();
        calendar.getProperties().add(Version.VERSION_2_0);
        calendar.getComponents().add(vevent);

        CaldavEvent result = new CaldavEvent();
        result.event = e;
        result.tag = e.caldavTag;
        result.calendar = calendar;
        return result;
    }

    /**
     * The local event of the first VEVENT, as an event of a synced account (type 3) in the given
     * calendar. The iCalendar UID becomes the event's sync key.
     */
    public final Event toEvent(MCalendar account) {
        VEvent vevent = (VEvent) calendar.getComponent(Component.VEVENT);
        Event e = new Event();
        e.type = 3;
        e.calendar = account;
        e.caldavTag = tag;
        if (vevent.getUid() != null) {
            e.uid = vevent.getUid().getValue();
        }
        if (vevent.getSummary() != null) {
            e.title = vevent.getSummary().getValue();
        }
        if (vevent.getDescription() != null) {
            e.content = vevent.getDescription().getValue();
        }
        DateProperty start = vevent.getStartDate();
        e.allDay = start.getDate() instanceof DateTime ? 0 : 1;
        e.startTime = new java.util.Date(start.getDate().getTime());
        DateProperty end = vevent.getEndDate();
        if (end != null) {
            e.endTime = new java.util.Date(end.getDate().getTime());
        }
        RRule rrule = (RRule) vevent.getProperty(net.fortuna.ical4j.model.Property.RRULE);
        if (rrule != null) {
            e.rrule = rrule.getValue();
        }
        return e;
    }
}
