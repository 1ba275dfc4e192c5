/*
 * Static helpers that convert, compare and format dates for the calendar: day-start millis,
 * zero-padded clock text, relative-day labels, pattern formatting and parsing, weekend and range
 * checks, and whole-day differences. None of them keeps state; the Calendar-based methods read
 * fields in each calendar's own zone, while the others use the default zone.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.AlarmManager;
import android.content.Context;
import android.text.format.Time;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendarinter.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils
{
    /**
     * Keeps only the year, month and day of the instant in the default zone, so the result is
     * local midnight of that day; toMillis(true) lets Time work out DST itself.
     */
    public static long toDayStartMillis(final long time)
    {
        final Time date = new Time();
        date.set(time);
        date.set(date.monthDay, date.month, date.year);
        return date.toMillis(true);
    }

    /**
     * 获取24小时制默认提醒时间
     */
    public static String getDefaultTime()
    {
        final StringBuilder builder = new StringBuilder();
        appendTwoDigits(builder, 8);
        builder.append(':');
        appendTwoDigits(builder, 20);
        builder.append(':');
        appendTwoDigits(builder, 0);
        return builder.toString();
    }

    /**
     * 得到明天是星期几
     */
    public static String getTomorrowWeekday(final Context context)
    {
        Calendar tomorrow = Calendar.getInstance();
        // Calendar is lenient by default, so one past the month's last day rolls over, e.g. the
        // 31st of January becomes the 1st of February.
        tomorrow.set(Calendar.DATE, tomorrow.get(Calendar.DATE) + 1);
        return DateFormatUtil.getWeekdayName(context, tomorrow.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Picks the template by sign and fills it with the absolute count: 3 gives the x_days_later
     * text with "3", -2 the x_days_ago text with "2", and 0 the plain today string.
     */
    public static String getRelativeDayText(final Context context, final int offset)
    {
        String relativeTemplate;
        if (offset > 0)
        {
            relativeTemplate = context.getString(R.string.x_days_later);
            return CalendarUtils.formatPlaceholders(relativeTemplate, String.valueOf(offset));
        }
        else if (offset == 0)
        {
            return context.getString(R.string.today);
        }
        else
        {
            relativeTemplate = context.getString(R.string.x_days_ago);
            return CalendarUtils.formatPlaceholders(relativeTemplate, String.valueOf(-offset));
        }
    }

    /**
     * 按给定格式将日期数据格式化为字符串
     *
     * @param date 时间
     * @param format 格式，如MMdd
     * @return 按给定格式将日期数据格式化后的字符串
     */
    public static String formatDate(final Date date, final String format)
    {
        final DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * 将给定字符串格式化为日期数据
     *
     * @param dateStr 时间字符串
     * @param format 格式
     * @return 日期
     */
    public static Date parseDate(final String dateStr, final String format)
    {
        final DateFormat dateFormat = new SimpleDateFormat(format);
        Date date = null;
        try
        {
            // On a parse failure the stack trace is printed and null is returned, so callers must
            // check the result.
            date = dateFormat.parse(dateStr);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Pads values below 10 with one leading zero, e.g. 5 gives "05"; values of 100 or more are
     * appended in full and negatives are rejected.
     */
    private static void appendTwoDigits(StringBuilder builder, int value)
    {
        if (value < 0)
        {
            throw new IllegalArgumentException();
        }
        if (value < 10)
        {
            builder.append('0');
        }
        builder.append(value);
    }

    /**
     * 给定星期是否为周末
     *
     * @param dayOfWeek 一周中的哪一天，取值{@link Calendar#DAY_OF_WEEK}
     * @return 星期是否为周末
     */
    public static boolean isWeekend(final int dayOfWeek)
    {
        return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
    }

    /**
     * 给定时间是否与当前时间在同一分钟
     *
     * @param date 给定的时间毫秒值
     * @param now 当前的时间毫秒值
     * @return 给定时间是否与当前时间在同一分钟
     */
    public static boolean isSameMinute(final long date, final long now)
    {
        // Integer division buckets both instants by whole minutes since the epoch, e.g. 60000 and
        // 119999 both fall in minute 1 and match, while 119999 and 120000 do not.
        return date / 60000L == now / 60000L;
    }

    /**
     * 给定日期是否超出最大和最小允许日期范围
     */
    public static boolean isOutOfRange(final Calendar calendar)
    {
        // Only the year is compared, so any date inside the minimum or maximum year counts as in
        // range whatever its month or day.
        return calendar.get(Calendar.YEAR) > AppConstants.maxDate.get(Calendar.YEAR)
                || calendar.get(Calendar.YEAR) < AppConstants.minDate.get(Calendar.YEAR);
    }

    public static boolean isSameDay(final Calendar date1, final Calendar date2)
    {
        return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)
                && date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH)
                && date1.get(Calendar.DAY_OF_MONTH) == date2.get(Calendar.DAY_OF_MONTH);
    }

    public static int daysBetween(final Calendar date1, final Calendar date2)
    {
        // Works on clones so the callers' calendars keep their time of day.
        final Calendar today = (Calendar) date1.clone();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        final Calendar endDate = (Calendar) date2.clone();
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);
        // Adding each calendar's zone and DST offsets turns both midnights into wall-clock values,
        // so a day shortened by a DST change still counts as one, e.g. 1 March 15:00 to 4 March
        // 09:00 gives 3; the result is negative when date2 is earlier.
        long span = (endDate.getTimeInMillis() + endDate.get(Calendar.ZONE_OFFSET) + endDate.get(Calendar.DST_OFFSET))
                - (today.getTimeInMillis() + today.get(Calendar.ZONE_OFFSET) + today.get(Calendar.DST_OFFSET));

        return (int) (span / AlarmManager.INTERVAL_DAY);
    }

    public static String padTwoDigits(final int value)
    {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value < 10 ? ("0" + value) : String.valueOf(value);
    }
}
