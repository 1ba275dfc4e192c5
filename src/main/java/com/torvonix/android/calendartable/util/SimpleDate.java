/*
 * Stores a calendar day as one packed int, so plain int comparison gives chronological order for
 * isBefore, isAfter, the range checks, compare, equals and hashCode. Conversions go to and from
 * Calendar, Date, Android Time, epoch millis and Parcel. Day arithmetic uses a separate day-number
 * scheme, and addDays round-trips through it. Months are 0-based, as in Calendar.MONTH.
 */
package com.torvonix.android.calendartable.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SimpleDate implements Parcelable, Cloneable, Comparable {
    
    // Packed as year << 9 | month << 5 | day.
    private int packedDate;
    public static final android.os.Parcelable.Creator CREATOR = new DateCreator();
    /**
     * Per-month offsets, indexed by 0-based month, that getDayOfWeek adds.
     */
    private static int monthOffsets[] = {
        0, 3, 2, 5, 0, 3, 5, 1, 4, 6, 
        2, 4
    };

    public final int getYear()
    {
        // The unsigned shift keeps the year non-negative; bits 5 to 8 hold the month and bits 0 to
        // 4 hold the day.
        return packedDate >>> 9;
    }

    public static int packMonthDay(int month, int day)
    {
        // Month and day bits only, with the year part zero.
        return month << 5 | 0 | day;
    }

    public static SimpleDate fromMillis(long millis)
    {
        Time time = new Time();
        time.set(millis);
        // Time.month is 0-based like the packed month, so it passes through unchanged.
        return new SimpleDate(time.year, time.month, time.monthDay);
    }

    public static SimpleDate fromDate(Date date)
    {
        // Date.getYear counts from 1900, hence the added 1900; toDate subtracts it again.
        return new SimpleDate(1900 + date.getYear(), date.getMonth(), date.getDate());
    }

    public static SimpleDate today()
    {
        return fromMillis(System.currentTimeMillis());
    }

    private SimpleDate(Parcel parcel) {
        packedDate = parcel.readInt();
    }

    public SimpleDate()
    {
        packedDate = 0;
    }

    public SimpleDate(int year, int month, int day)
    {
        set(year, month, day);
    }

    public SimpleDate(int packedValue)
    {
        packedDate = packedValue;
    }

    public final void addDays(int days)
    {
        int year = packedDate >>> 9;
        int month = getMonth();
        int day = packedDate & 0x1f;
        // Going through day numbers carries overflow into the month and year. Example: year 4,
        // month 1, day 29 has day number 1460; adding 1 gives 1461, which setFromDayNumber turns
        // into year 4, month 2, day 1.
        setFromDayNumber(toDayNumber(year, month, day) + days);
    }

    public final void set(int year, int month, int day)
    {
        // There is no range check, so month must be 0..11 and day 1..31, or the value spills into
        // the neighbouring field. Example: year 5, month 1, day 3 packs to 2560 | 32 | 3 = 2595.
        packedDate = year << 9 | month << 5 | day;
    }

    public final void setFromTime(Time time)
    {
        set(time.year, time.month, time.monthDay);
    }

    public final void setFromCalendar(Calendar calendar)
    {
        set(calendar.get(1), calendar.get(2), calendar.get(5));
    }

    // Day count with years starting in March, so leap days fall at the year's end.
    private static int toDayNumber(int year, int month, int day)
    {
        // January and February map to 10 and 11 and are counted in the previous year; March maps
        // to 0. The expression (m * 306 + 5) / 10 then gives the days before that month: 0, 31, 61
        // and so on. Example: year 4, month 2, day 1 gives 1461 + 0 - 1 + 1 = 1461.
        int component1 = (month + 1 + 9) % 12;
        year -= component1 / 10;
        int base = year * 365 + year / 4 - year / 100 + year / 400;
        component1 = (component1 * 306 + 5) / 10;
        return ((base + component1) - 1) + day;
    }

    public final boolean isBefore(SimpleDate otherDate)
    {
        return packedDate < otherDate.packedDate;
    }

    public final boolean isInRange(SimpleDate startDate, SimpleDate endDate)
    {
        // Half-open range: the start is included and the end excluded.
        return packedDate >= startDate.packedDate && packedDate < endDate.packedDate;
    }

    public static SimpleDate fromCalendar(Calendar calendar)
    {
        return new SimpleDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    public static int daysBetween(SimpleDate startDate, SimpleDate endDate)
    {
        return endDate.getDayNumber() - startDate.getDayNumber();
    }

    public final int getMonth()
    {
        return (packedDate & 0x1e0) >>> 5;
    }

    public final void setFromDayNumber(int days)
    {
        // First estimates the year from the mean Gregorian year length, then backs off by one year
        // if the remainder comes out negative. Example: 1461 gives year 4 and day 0 of the
        // March-based year, month index 0, and set(4, 2, 1).
        int year = (int)((10000L * (long)days + 14780L) / 3652425L);
        int day = days - ((year * 365 + year / 4) - year / 100 + year / 400);
        if(day < 0)
        {
            year--;
            day = days - ((year * 365 + year / 4) - year / 100 + year / 400);
        }
        int month = (100 * day + 52) / 3060;
        set(year + (month + 2) / 12, (month + 2) % 12, day - (month * 306 + 5) / 10 + 1);
    }

    private static String twoDigits(int n)
    {
        // Pads single digits with a leading zero and rejects negatives.
        if(n < 0)
            throw new IllegalArgumentException();
        if(n < 10)
            return (new StringBuilder()).append("0").append(n).toString();
        else
            return String.valueOf(n);
    }

    public final boolean isAfter(SimpleDate otherDate)
    {
        return packedDate > otherDate.packedDate;
    }

    public final boolean isInClosedRange(SimpleDate startDate, SimpleDate endDate)
    {
        // Closed range: both ends are included.
        return packedDate >= startDate.packedDate && packedDate <= endDate.packedDate;
    }

    public final int getDay()
    {
        return packedDate & 0x1f;
    }

    public final int getWeekNumber(int firstDayOfWeek)
    {
        // Integer division by 7 after shifting the day number by firstDayOfWeek - 4, so
        // consecutive day numbers fall into blocks of seven.
        return (getDayNumber() - (firstDayOfWeek - 4)) / 7;
    }

    public final int compare(SimpleDate otherDate)
    {
        int thisValue = packedDate;
        int otherValue = otherDate.packedDate;
        if(thisValue < otherValue)
            return -1;
        return thisValue != otherValue ? 1 : 0;
    }

    public final void toCalendar(Calendar calendar)
    {
        // Sets only year, month and day; the calendar's time-of-day fields are left as they were.
        calendar.set(1, packedDate >>> 9);
        calendar.set(2, getMonth());
        calendar.set(5, packedDate & 0x1f);
    }

    @Override
    public Object clone()
    {
        // Uses copy rather than Object.clone, so no CloneNotSupportedException can arise.
        return copy();
    }

    public final SimpleDate copy()
    {
        SimpleDate ret = new SimpleDate();
        ret.packedDate = packedDate;
        return ret;
    }

    @Override
    public int compareTo(Object obj)
    {
        // Throws ClassCastException for anything that is not a SimpleDate.
        return compare((SimpleDate)obj);
    }

    public final int getPacked()
    {
        return packedDate;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        // Prints a 1-based month, so month 0 prints as 01.
        return (new StringBuilder()).append(packedDate >>> 9).append("-").append(twoDigits(1 + getMonth())).append("-").append(twoDigits(packedDate & 0x1f)).toString();
    }

    public final Date toDate()
    {
        return new Date(-1900 + (packedDate >>> 9), getMonth(), packedDate & 0x1f);
    }

    @Override
    public boolean equals(Object obj)
    {
        return (obj instanceof SimpleDate) && ((SimpleDate)obj).packedDate == packedDate;
    }

    public final long toMillis()
    {
        Time time = new Time();
        // Local midnight of this day; normalize(true) ignores the daylight-saving flag when fields
        // are resolved.
        time.set(0, 0, 0, packedDate & 0x1f, getMonth(), packedDate >>> 9);
        time.normalize(true);
        return time.toMillis(true);
    }

    public final GregorianCalendar toGregorianCalendar()
    {
        return new GregorianCalendar(packedDate >>> 9, getMonth(), packedDate & 0x1f);
    }

    public final GregorianCalendar toCalendarInZone()
    {
        GregorianCalendar c = new GregorianCalendar(DateUtils.utcZone);
        c.set(packedDate >>> 9, getMonth(), packedDate & 0x1f);
        DateUtils.setToMidnight(c);
        return c;
    }

    @Override
    public int hashCode()
    {
        // The same packed value that equals compares, so equal dates hash alike.
        return packedDate;
    }

    public final int getDayOfWeek()
    {
        int year = packedDate >>> 9;
        int month = getMonth();
        int day = packedDate & 0x1f;
        // January and February are counted in the previous year, in the same way as toDayNumber.
        if(month < 2)
            year--;
        // Returns 1..7 in Calendar's numbering, where 1 is Sunday. Example: year 4, month 2, day 1
        // gives (2 + 1 + 5) % 7 + 1 = 2.
        return 1 + (monthOffsets[month] + day + (year + year / 4 - year / 100 + year / 400)) % 7;
    }

    public final int getDayNumber()
    {
        int year = packedDate >>> 9;
        int month = getMonth();
        int date = packedDate & 0x1f;
        return toDayNumber(year, month, date);
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        // One int is written, and the Parcel constructor reads it back in the same order.
        dest.writeInt(packedDate);
    }

    SimpleDate(Parcel parcel, byte d)
    {
        this(parcel);
    }
}
