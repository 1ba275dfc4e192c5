/*
 * Supplies per-day cell data to the calendar table. prepareRange fills a date-sorted cache with
 * event instances and menstrual entries for a range. createExtra hands out a day's CellData, or
 * one shared empty CellData for days with none, and releaseCell drops a day. The cache is created
 * in prepareRange, which must run before releaseCell or createExtra. Every CellData points at the
 * fragment's calendarStyle, so style changes reach all cells.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;

import com.torvonix.android.calendartable.cell.CellDataLoader;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.indicator.CellData;
import com.torvonix.android.zdcalendar.util.MenstrualCalendar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

final class EventDataProvider
    implements CellDataLoader
{
    /**
     * Created on first need and shared by every day without data. Its instances list is the
     * immutable empty list, so callers must not add to it.
     */
    private CellData emptyDayInfo;
    final MonthlyCalendarFragment fragment;
    /**
     * Maps SimpleDate to CellData. A TreeMap, so subMap can pick a date range. Entries persist
     * across ranges until released.
     */
    private TreeMap dateEvents;

    EventDataProvider(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void prepareRange(Context context, SimpleDate startDate, SimpleDate endDate)
    {
        fragment.ensureStyle();
        if (dateEvents == null)
        {
            dateEvents = new TreeMap();
        }
        // clear the cached days of the range before refilling them
        for (Iterator iterator = dateEvents.subMap(startDate, endDate).values().iterator(); iterator.hasNext();)
        {
            ((CellData)iterator.next()).instances = Collections.emptyList();
        }

        // Lists of instances keyed by date for the range. This map is extended with menstrual
        // entries, and its lists become the cells' instances directly.
        TreeMap events = EventQueryFactory.getEventQuery(context).getInstancesBetween(startDate, endDate);
        TreeMap menstrualEvents = MenstrualCalendar.getMenstrualEvents(fragment.appContext, startDate, endDate);
        // Each menstrual entry joins its day's list, which is created with room for one if the day
        // had no events. The list is then sorted so the entry takes its natural place.
        for (SimpleDate date : (Set<SimpleDate>)menstrualEvents.keySet())
        {
            List list = (List)events.get(date);
            if (list == null)
            {
                list = new ArrayList(1);
                events.put(date, list);
            }
            list.add(menstrualEvents.get(date));
            Collections.sort(list);
        }

        for (SimpleDate date : (Set<SimpleDate>)events.keySet())
        {
            // An already cached day keeps its CellData object and only swaps the list, so views
            // holding that object see the new instances.
            CellData cellData = (CellData)dateEvents.get(date);
            if (cellData == null)
            {
                cellData = new CellData();
                cellData.style = fragment.calendarStyle;
                dateEvents.put(date, cellData);
            }
            cellData.instances = (List)events.get(date);
        }
    }

    @Override
    public final void releaseCell(SimpleDate date)
    {
        // After release, createExtra returns the shared empty instance for this date until a range
        // covering it is loaded again.
        dateEvents.remove(date);
    }

    @Override
    public final Object createExtra(SimpleDate date)
    {
        // A date with no cached entry gets the shared empty object rather than null.
        CellData cellData = (CellData)dateEvents.get(date);
        if (cellData == null)
        {
            if (emptyDayInfo == null)
            {
                emptyDayInfo = new CellData();
                emptyDayInfo.style = fragment.calendarStyle;
                emptyDayInfo.instances = Collections.emptyList();
            }
            cellData = emptyDayInfo;
        }
        return cellData;
    }
}
