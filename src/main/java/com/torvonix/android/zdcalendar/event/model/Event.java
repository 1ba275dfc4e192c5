package com.torvonix.android.zdcalendar.event.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;

import java.util.Date;

/**
 * A calendar event. type tells where it is stored: 0 as a clock of the app's own calendars, 1 in
 * the system calendar provider, 2 and 3 as clocks of a synced CalDAV account. id is the row id as
 * text (null for an event not saved yet), uid the clock's sync key.
 */
public class Event implements Parcelable, Cloneable {

    public String id;
    public String uid;
    public int type;
    public int status;
    public String title;
    public String content;
    public Date startTime;
    public Date endTime;
    public int allDay;
    public boolean lunar;
    public String rrule;
    public String duration;
    public String timezone;
    /** Reminder lead time in millis, 0 for none. */
    public long preTime;
    /** Row id of the provider's reminder, -1 for none. */
    public long reminderId = -1L;
    public String reminderSetting;
    public String icon;
    /** An event with no calendar of its own belongs to the main calendar. */
    public String calendarUid = "000000000000000000000000000000c00";
    public MCalendar calendar;
    public CaldavTag caldavTag;
    public String syncState;
    public int accessLevel;
    public String originalId;
    public Date originalTime;
    /** Where an imported event came from (e.g. "com.renren") and its id there. */
    public String originPackage;
    public String originId;
    /** Flags of a menstrual calendar day (type 4), as decimal text. */
    public String extra;
    public boolean readOnly;

    /**
     * The row id as a number, e.g. for notification ids; 0 for an event not saved yet.
     */
    public int getId() {
        if (id == null) {
            return 0;
        }
        try {
            return (int) Long.parseLong(id);
        } catch (NumberFormatException e) {
            return id.hashCode();
        }
    }

    /**
     * The title, or the content when the title is empty.
     */
    public String getTitle(Context context) {
        return TextUtils.isEmpty(title) ? (content == null ? "" : content) : title;
    }

    /**
     * Copies the dates, calendar and CalDAV tag, so edits of the copy leave this event unchanged.
     */
    public Event copy() {
        try {
            Event e = (Event) super.clone();
            e.startTime = startTime == null ? null : new Date(startTime.getTime());
            e.endTime = endTime == null ? null : new Date(endTime.getTime());
            e.originalTime = originalTime == null ? null : new Date(originalTime.getTime());
            e.caldavTag = caldavTag == null ? null : caldavTag.copy();
            if (calendar != null) {
                Parcel p = Parcel.obtain();
                calendar.writeToParcel(p, 0);
                p.setDataPosition(0);
                e.calendar = (MCalendar) MCalendar.CREATOR.createFromParcel(p);
                p.recycle();
            }
            return e;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

    static void writeDate(Parcel dest, Date date) {
        dest.writeInt(date == null ? 0 : 1);
        dest.writeLong(date == null ? 0 : date.getTime());
    }

    static Date readDate(Parcel in) {
        boolean present = in.readInt() == 1;
        long time = in.readLong();
        return present ? new Date(time) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // EventCreator reads these back in the same order.
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeString(title);
        dest.writeString(content);
        writeDate(dest, startTime);
        writeDate(dest, endTime);
        dest.writeInt(allDay);
        dest.writeInt(lunar ? 1 : 0);
        dest.writeString(rrule);
        dest.writeString(duration);
        dest.writeString(timezone);
        dest.writeLong(preTime);
        dest.writeLong(reminderId);
        dest.writeString(reminderSetting);
        dest.writeString(icon);
        dest.writeString(calendarUid);
        dest.writeParcelable(calendar, flags);
        dest.writeParcelable(caldavTag, flags);
        dest.writeString(syncState);
        dest.writeInt(accessLevel);
        dest.writeString(originalId);
        writeDate(dest, originalTime);
        dest.writeString(originPackage);
        dest.writeString(originId);
        dest.writeString(extra);
        dest.writeInt(readOnly ? 1 : 0);
    }

    public static final Parcelable.Creator CREATOR = new EventCreator();
}
