/*
 * Converts between RRULE text and an object holding one int array per BY part. parse splits the
 * text on ';', reads each NAME=value pair and shifts weekdays and months into java.util.Calendar
 * numbering; format undoes those shifts and writes the parts in a fixed order. Any runtime failure
 * during reading becomes a RecurrenceException, and a rule without FREQ is rejected in both
 * directions.
 */
package com.torvonix.android.zdcalendar.event.model;

import android.text.TextUtils;

/**
 * One RRULE of an event (RFC 5545), e.g. "FREQ=MONTHLY;BYDAY=-1FR". Weekdays are Calendar's
 * 1 (Sunday) to 7 (Saturday); an ordinal of 0 means none; months are zero-based as in
 * {@link java.util.Calendar}, so BYMONTH=1 reads as 0. Parts left unset stay null.
 */
public class RecurrenceRule {
    private static final String[] DAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

    public String freq;
    public int interval = 1;
    public int[] byDay;
    public int[] byDayOrdinal;
    public int[] byMonth;
    public int[] byMonthDay;
    public int[] bySetPos;
    public int[] byYearDay;
    public int[] byWeekNo;
    public int[] byHour;
    public int[] byMinute;
    public int[] bySecond;

    /**
     * Reads a rule such as "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE". An "RRULE:" prefix is allowed.
     * Parts this class does not hold (UNTIL, COUNT, WKST) are skipped.
     */
    public static RecurrenceRule parse(Object rule) throws RecurrenceException {
        // Null, empty or whitespace-only input fails here.
        String text = rule == null ? null : rule.toString().trim();
        if (TextUtils.isEmpty(text)) {
            throw new RecurrenceException("empty rule");
        }
        if (text.startsWith("RRULE:")) {
            text = text.substring(6);
        }
        RecurrenceRule result = new RecurrenceRule();
        try {
            // When a name appears twice, the last value wins.
            for (String part : text.split(";")) {
                int eq = part.indexOf('=');
                // A part without '=' or starting with it, such as the empty piece after a trailing
                // ';', is ignored.
                if (eq <= 0) {
                    continue;
                }
                String name = part.substring(0, eq).trim().toUpperCase();
                String value = part.substring(eq + 1).trim();
                if (name.equals("FREQ")) {
                    result.freq = value.toUpperCase();
                } else if (name.equals("INTERVAL")) {
                    // Any integer is kept, but format writes only values above 1, so 0 or 1 comes
                    // back as no INTERVAL.
                    result.interval = Integer.parseInt(value);
                } else if (name.equals("BYDAY")) {
                    String[] days = value.split(",");
                    result.byDay = new int[days.length];
                    result.byDayOrdinal = new int[days.length];
                    for (int i = 0; i < days.length; i++) {
                        String day = days[i].trim().toUpperCase();
                        // The last two letters are the weekday and anything before them is the
                        // ordinal: "-1FR" gives day 6 and ordinal -1, while "SU" gives split 0,
                        // day 1 and ordinal 0. An entry shorter than two letters throws.
                        int split = day.length() - 2;
                        result.byDay[i] = dayIndex(day.substring(split));
                        result.byDayOrdinal[i] = split == 0 ? 0
                                : Integer.parseInt(day.substring(0, split).replace("+", ""));
                    }
                } else if (name.equals("BYMONTH")) {
                    result.byMonth = toInts(value);
                    for (int i = 0; i < result.byMonth.length; i++) {
                        // BYMONTH=1,12 becomes {0, 11}.
                        result.byMonth[i]--;
                    }
                } else if (name.equals("BYMONTHDAY")) {
                    result.byMonthDay = toInts(value);
                } else if (name.equals("BYSETPOS")) {
                    result.bySetPos = toInts(value);
                } else if (name.equals("BYYEARDAY")) {
                    result.byYearDay = toInts(value);
                } else if (name.equals("BYWEEKNO")) {
                    result.byWeekNo = toInts(value);
                } else if (name.equals("BYHOUR")) {
                    result.byHour = toInts(value);
                } else if (name.equals("BYMINUTE")) {
                    result.byMinute = toInts(value);
                } else if (name.equals("BYSECOND")) {
                    result.bySecond = toInts(value);
                }
            }
        } catch (RuntimeException e) {
            // Bad numbers, unknown weekday codes and too-short BYDAY entries all end up here.
            throw new RecurrenceException("bad rule: " + text);
        }
        if (result.freq == null) {
            throw new RecurrenceException("no FREQ in " + text);
        }
        return result;
    }

    /**
     * Writes the rule back as an RRULE value without the "RRULE:" prefix.
     */
    public String format() throws RecurrenceException {
        if (freq == null) {
            throw new RecurrenceException("no FREQ");
        }
        StringBuilder sb = new StringBuilder("FREQ=").append(freq);
        if (interval > 1) {
            sb.append(";INTERVAL=").append(interval);
        }
        if (byDay != null && byDay.length > 0) {
            sb.append(";BYDAY=");
            for (int i = 0; i < byDay.length; i++) {
                // Only 1 to 7 can index DAYS.
                if (byDay[i] < 1 || byDay[i] > 7) {
                    throw new RecurrenceException("bad weekday " + byDay[i]);
                }
                if (i > 0) {
                    sb.append(',');
                }
                // Ordinals may be missing or shorter than byDay, and a missing or zero ordinal
                // writes the bare day: byDay {6} with byDayOrdinal {-1} writes "-1FR".
                if (byDayOrdinal != null && i < byDayOrdinal.length && byDayOrdinal[i] != 0) {
                    sb.append(byDayOrdinal[i]);
                }
                sb.append(DAYS[byDay[i] - 1]);
            }
        }
        if (byMonth != null && byMonth.length > 0) {
            // The shift goes into a copy, so the stored zero-based months stay unchanged; {0, 11}
            // writes BYMONTH=1,12.
            int[] months = new int[byMonth.length];
            for (int i = 0; i < months.length; i++) {
                months[i] = byMonth[i] + 1;
            }
            append(sb, "BYMONTH", months);
        }
        // Parts are always written in this order, whatever order parse read them in.
        append(sb, "BYMONTHDAY", byMonthDay);
        append(sb, "BYYEARDAY", byYearDay);
        append(sb, "BYWEEKNO", byWeekNo);
        append(sb, "BYHOUR", byHour);
        append(sb, "BYMINUTE", byMinute);
        append(sb, "BYSECOND", bySecond);
        append(sb, "BYSETPOS", bySetPos);
        return sb.toString();
    }

    /**
     * Same as {@link #format()}, but null when the rule has no frequency.
     */
    @Override
    public String toString() {
        try {
            return format();
        } catch (RecurrenceException e) {
            return null;
        }
    }

    /**
     * Maps "SU" to "SA" onto 1 to 7; any other code throws, which parse turns into a
     * RecurrenceException.
     */
    private static int dayIndex(String day) {
        for (int i = 0; i < DAYS.length; i++) {
            if (DAYS[i].equals(day)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException(day);
    }

    /**
     * Splits a comma list into ints after trimming and dropping '+': "1, +15,-1" gives {1, 15,
     * -1}. An empty entry throws.
     */
    private static int[] toInts(String value) {
        String[] parts = value.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim().replace("+", ""));
        }
        return result;
    }

    /**
     * Appends ";NAME=v1,v2" for a non-empty array and nothing for a null or empty one.
     */
    private static void append(StringBuilder sb, String name, int[] values) {
        if (values == null || values.length == 0) {
            return;
        }
        sb.append(';').append(name).append('=');
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
    }
}
