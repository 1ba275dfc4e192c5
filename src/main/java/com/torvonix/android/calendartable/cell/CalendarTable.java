/*
 * Builds a grid of weekCount × 7 CalendarDay cells that starts at a week-aligned date, then marks
 * the selection, today, lunar dates, festival names and holiday or workday flags on the cells.
 * setDate must run first: it range-checks the year, records the selected date, gets gridStart from
 * the subclass's alignToWeekStart and then calls populate. Cells are addressed by a row-major
 * index, row * 7 + column, counted from gridStart, and indexOf maps a Calendar back to that index.
 * One scratch Calendar is shared by getDateAt, getDayByIndex and populate, so a Calendar returned
 * from them changes on the next such call.
 */
package com.torvonix.android.calendartable.cell;

import android.content.Context;

import com.torvonix.android.calendartable.exception.CalendarLoadException;
import com.torvonix.android.calendartable.util.DateUtils;
import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.LunarCalendar;
import com.torvonix.android.calendartable.util.LunarDate;
import com.torvonix.android.calendartable.util.SimpleDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SortedSet;

public abstract class CalendarTable {

    /**
     * setDate rejects years outside minYear..maxYear before it changes any state.
     */
    private int minYear;
    private int maxYear;
    private int year;
    private Calendar selectedDate;
    /**
     * Number of cells; indexOf treats any index at or above it as outside the grid.
     */
    private final long dayCount;
    private final LunarCalendar lunarCalendar;
    private Calendar gridStart;
    private List days;
    private final Calendar scratchCalendar;
    private int firstDayOfWeek;
    private boolean showFestivals;
    private Calendar today;
    private int weekCount;

    public CalendarTable(int weekCount) {
        minYear = 1902;
        maxYear = 2049;
        lunarCalendar = new LunarCalendar();
        scratchCalendar = Calendar.getInstance();
        // 2 is Calendar.MONDAY, so weeks start on Monday until setFirstDayOfWeek changes it.
        firstDayOfWeek = 2;
        showFestivals = true;
        this.weekCount = weekCount;
        dayCount = weekCount * 7;
        today = Calendar.getInstance();
    }

    protected final void applyFirstDayOfWeek(Calendar... calendars) {
        // Nulls are skipped because gridStart and selectedDate stay null until the first setDate.
        for(Calendar calendar : calendars)
            if(calendar != null)
                calendar.setFirstDayOfWeek(firstDayOfWeek);
    }

    // Index of the given date within the grid, or -1 when it lies outside.
    public final int indexOf(Calendar calendar) {
        int index = -1;
        int startYear = gridStart.get(Calendar.YEAR);
        int endYear = calendar.get(Calendar.YEAR);
        int startDayOfYear = gridStart.get(Calendar.DAY_OF_YEAR);
        int endDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // Only the same year or the following year is handled; a larger gap leaves index at -1.
        // Only the year and day-of-year fields are compared, so time of day is ignored. Example: a
        // grid starting on day 363 of a 365-day year and a target on day 2 of the next year gives
        // 2 + (365 - 363) = 4.
        if(startYear == endYear)
            index = endDayOfYear - startDayOfYear;
        else if(startYear == endYear - 1)
            index = endDayOfYear + (DateUtils.daysInYear(startYear) - startDayOfYear);
        if(index < 0 || index >= dayCount)
            index = -1;
        return index;
    }

    public final CalendarDay getDay(int row, int column) {
        // Row-major: row 1, column 3 is index 10.
        return getDayByIndex(row * 7 + column);
    }

    public final Calendar getDateAt(int index) {
        // Returns the shared scratch calendar moved to gridStart plus index days; copy it if it
        // must survive the next call.
        scratchCalendar.setTimeInMillis(gridStart.getTimeInMillis());
        scratchCalendar.add(Calendar.DATE, index);
        return scratchCalendar;
    }

    public final CalendarDay getDayByIndex(int index) {
        CalendarDay calendarDay = (CalendarDay)days.get(index);
        // date is set to that shared scratch object, so it describes this index only until
        // getDateAt runs again.
        calendarDay.date = getDateAt(index);
        return calendarDay;
    }

    public final Calendar getSelectedDate() {
        return selectedDate;
    }

    public final int getSelectedIndex() {
        return indexOf(selectedDate);
    }

    public final boolean selectIndex(int index) {
        boolean rst = true;
        // An out-of-range index returns false and leaves the selection unchanged.
        if(index < 0 || index >= days.size())
            rst = false;
        else {
            // Moves flag 1 from the previously selected cell to the new one and copies the new
            // cell's instant into selectedDate.
            int oldIndex = getSelectedIndex();
            getDayByIndex(oldIndex).removeFlag(1);
            selectedDate.setTimeInMillis(getDayByIndex(index).date.getTimeInMillis());
            selectedDate.getTimeInMillis();
            getDayByIndex(index).addFlag(1);
        }
        return rst;
    }

    public final int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public final void setFirstDayOfWeek(int firstDayOfWeek) {
        // Accepts 1..7, the Calendar.SUNDAY..Calendar.SATURDAY range. Existing calendars get the
        // new value, but gridStart is not realigned until the next setDate.
        if(firstDayOfWeek <= 0 || firstDayOfWeek > 7) {
            throw new IllegalArgumentException();
        } else {
            this.firstDayOfWeek = firstDayOfWeek;
            applyFirstDayOfWeek(gridStart, selectedDate, today);
            return;
        }
    }

    public final int getWeekCount() {
        return weekCount;
    }

    public final void updateToday() {
        today.setTimeInMillis(System.currentTimeMillis());
        today.getTimeInMillis();
    }

    public final List getDays() {
        return days;
    }

    public final void resetMinYear() {
        minYear = 1902;
    }

    public final void extendMaxYear() {
        maxYear = 2035;
    }

    public void populate(Context context) {

        // Cells are created once, in row-major order, so the list index equals row * 7 + column;
        // later calls reuse the same objects.
        if(days == null) {
            days = new ArrayList(weekCount * 7);
            for(int iRow = 0; iRow < weekCount; iRow++)
                for(int iColumn = 0; iColumn < 7; iColumn++) {
                    CalendarDay calendarDay = new CalendarDay();
                    calendarDay.row = iRow;
                    calendarDay.column = iColumn;
                    calendarDay.lunar = new LunarDate();
                    days.add(calendarDay);
                }

        }
        // Flags are rebuilt on every call, so marks from an earlier grid position do not remain.
        for(CalendarDay cd : (List<CalendarDay>)days)
            cd.clearFlags();

        int selectedIndex = indexOf(selectedDate);
        if(selectedIndex >= 0)
            ((CalendarDay)days.get(selectedIndex)).addFlag(1);

        // today is refreshed before the lookup, so flag 2 follows the clock rather than the
        // construction time.
        updateToday();
        int todayIndex = indexOf(today);
        if(todayIndex >= 0)
            ((CalendarDay)days.get(todayIndex)).addFlag(2);

        // When this is false, the lunar and festival fields keep whatever an earlier populate
        // stored.
        if(showFestivals) {
            LunarCalendar calendar = lunarCalendar;
            // LunarCalendar takes a 1-based month, hence the + 1 on Calendar.MONTH. It is then
            // stepped one day per cell, in list order.
            calendar.setSolarDate(gridStart.get(Calendar.YEAR), 1 + gridStart.get(Calendar.MONTH), gridStart.get(Calendar.DATE));
            calendar.toLunar();
            calendar.initMonth();
            for(CalendarDay calendarDay : (List<CalendarDay>)days) {
                LunarDate lunarDate = calendarDay.lunar;
                lunarDate.year = calendar.eraYear - 2697;
                lunarDate.month = calendar.lunarMonth;
                lunarDate.day = calendar.lunarDay;
                calendar.nextDay();
            }

            Calendar calendar1 = scratchCalendar;
            calendar1.setTimeInMillis(gridStart.getTimeInMillis());
            // The scratch calendar walks the grid one day per cell and ends one day past the last
            // cell.
            for(CalendarDay calendarDay1 : (List<CalendarDay>)days) {
                calendarDay1.extraFestival = FestivalUtil.getSpecialFestivalName(context, calendar1);
                calendarDay1.solarFestival = FestivalUtil.getFestivalName(context, calendar1);
                calendarDay1.lunarFestival = FestivalUtil.getFestivalNameAt(context, calendarDay1.lunar.year, calendarDay1.lunar.month, calendarDay1.lunar.day);
                calendar1.add(Calendar.DATE, 1);
            }

            SimpleDate firstDate = SimpleDate.fromCalendar(gridStart);
            // lastDate is therefore the day after the grid, which fits subSet's exclusive upper
            // bound, so the last cell is included.
            SimpleDate lastDate = SimpleDate.fromCalendar(calendar1);
            for(SimpleDate date : (SortedSet<SimpleDate>)FestivalUtil.getHolidayDates(context).subSet(firstDate, lastDate)) {
                // toCalendar sets only year, month and day on the scratch calendar, which is all
                // indexOf reads.
                date.toCalendar(calendar1);
                int dateIndex = indexOf(calendar1);
                if(dateIndex >= 0)
                    ((CalendarDay)days.get(dateIndex)).addFlag(32);
            }

            for(SimpleDate date1 : (SortedSet<SimpleDate>)FestivalUtil.getWorkdayDates(context).subSet(firstDate, lastDate)) {
                date1.toCalendar(calendar1);
                int dateIndex = indexOf(calendar1);
                if(dateIndex >= 0)
                    ((CalendarDay)days.get(dateIndex)).addFlag(64);
            }

        }
    }

    /**
     * Returns the date of the first cell for a grid that contains calendar; setDate stores it as
     * gridStart.
     */
    protected abstract Calendar alignToWeekStart(Calendar calendar);

    public void setDate(Context context, Calendar date) throws CalendarLoadException {
        year = date.get(Calendar.YEAR);
        // Exception code 1 means the year is below minYear; code 0 means it is above maxYear.
        if (year < minYear)
            throw new CalendarLoadException(1);
        if (year > maxYear)
            throw new CalendarLoadException(0);

        if(selectedDate == null)
        {
            // The first call creates selectedDate at midnight from the date's fields; later calls
            // copy the instant, time of day included, into the same object.
            selectedDate = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
            applyFirstDayOfWeek(new Calendar[] {selectedDate});
        }
        else
        {
            selectedDate.setTimeInMillis(date.getTimeInMillis());
        }

        // selectedDate and gridStart must both be set before populate, which passes them to
        // indexOf.
        gridStart = alignToWeekStart(date);
        populate(context);
    }
}
