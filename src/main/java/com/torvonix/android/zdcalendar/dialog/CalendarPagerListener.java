/*
 * Keeps the fragment in step with the calendar pager, where each page index is a position in
 * fragment.events. Showing or selecting a page applies that calendar's title, colours, lunar flag,
 * highlight and guide state. Selecting a page that differs from fragment.selectedIndex also logs
 * guide and display stats. Page-state changes refresh cells or colours and notes, then redraw
 * every row and the header. Colours and the lunar flag are written into the shared calendarStyle
 * object, which EventDataProvider also hands to each CellData.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.v2.CalendarRow;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.calendartable.view.PageSwitchListener;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.stats.CalendarStats;
import com.torvonix.android.zdcalendar.stats.StatsReporter;

import java.util.List;

final class CalendarPagerListener
    implements PageSwitchListener
{
    final MonthlyCalendarFragment fragment;

    CalendarPagerListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    /**
     * Shared by onPageShown and onPageSelected. i must be a valid index into fragment.events.
     */
    private void applyCalendar(int i)
    {
        ZCalendar calendar = (ZCalendar)fragment.events.get(i);
        fragment.updateTitle(calendar);
        // Mutates the style object every CellData points at, so existing cells pick up the colours
        // on their next redraw without being rebuilt.
        fragment.calendarStyle.primaryColor = calendar.color;
        fragment.calendarStyle.secondaryColor = calendar.secondaryColor;
        boolean showLunar;
        // Lunar text needs both the calendar's own flag and the global language flag; either being
        // false turns it off.
        if (calendar.showLunar && LanguageFlags.isChineseOrMalayLunar)
        {
            showLunar = true;
        } else
        {
            showLunar = false;
        }
        fragment.calendarStyle.showLunar = showLunar;
        fragment.updateHighlight(calendar);
        fragment.setWeekendColor(calendar.color);
        // Guide handling is skipped entirely when the fragment has no account filter.
        if (fragment.accountFilter != null)
        {
            // built-in calendars are recognised by their fixed uids
            String source;
            // Only built-in calendars not set up yet (status 2) with one of the three fixed uids
            // get a source. Any other status or uid yields null.
            if (calendar.status == 2)
            {
                String uid = calendar.uid;
                if ("000000000000000000000000000000c03".equals(uid))
                {
                    source = "GoogleCalendar";
                } else
                if ("000000000000000000000000000000c04".equals(uid))
                {
                    source = "Birthday";
                } else
                if ("000000000000000000000000000000c05".equals(uid))
                {
                    source = "MC";
                } else
                {
                    source = null;
                }
            } else
            {
                source = null;
            }
            // No source hides the guide and re-enables the switcher. A source shows that guide and
            // disables the switcher while it is up.
            if (source == null)
            {
                fragment.accountFilter.hideGuide();
                fragment.switcher.setSwitchEnabled(true);
            } else
            {
                fragment.accountFilter.createGuide(source);
                fragment.switcher.setSwitchEnabled(false);
            }
        }
        fragment.postHomeVisibility(i);
    }

    @Override
    public final void onPageShown(int i)
    {
        applyCalendar(i);
    }

    @Override
    public final void onPageSelected(int i)
    {
        applyCalendar(i);
        // Stats run only when the page differs from fragment.selectedIndex, which this listener
        // never updates.
        if (fragment.selectedIndex != i)
        {
            // The bounds check keeps an out-of-range selectedIndex from reaching getSelectedEvent.
            if (fragment.selectedIndex >= 0 && fragment.selectedIndex < fragment.events.size())
            {
                ZCalendar calendar = fragment.getSelectedEvent();
                if (calendar != null)
                {
                    String label = null;
                    // Same status 2 and three fixed uids as in applyCalendar, mapped to stat
                    // labels instead of guide sources; any other calendar logs nothing here.
                    if (calendar.status == 2)
                    {
                        String uid = calendar.uid;
                        if ("000000000000000000000000000000c03".equals(uid))
                        {
                            label = "google\u65E5\u5386";
                        } else
                        if ("000000000000000000000000000000c04".equals(uid))
                        {
                            label = "\u751F\u65E5\u65E5\u5386";
                        } else
                        if ("000000000000000000000000000000c05".equals(uid))
                        {
                            label = "\u751F\u7406\u5468\u671F";
                        }
                    }
                    if (label != null)
                    {
                        StatsReporter.logEvent("\u591A\u65E5\u5386\u5F15\u5BFC", label, "\u6ED1\u5C4F");
                    }
                }
            }
            // Logged for every page change, guide calendar or not, with the type of the calendar
            // on the new page.
            CalendarStats.logMultiCalendarDisplay("\u6708\u89C6\u56FE", ((ZCalendar)fragment.events.get(i)).type);
        }
    }

    @Override
    public final void onPageStateChanged(int i, int j)
    {
        // State 3 only refreshes the cells. States 1 and 2 reapply colour and notes for page i.
        // Every state ends with a redraw of all rows and the header.
        if (j == 3)
        {
            fragment.calendarView.refreshCells();
        } else
        if (j == 2 || j == 1)
        {
            // Page i must be a valid position in fragment.events for these states.
            ZCalendar calendar = (ZCalendar)fragment.events.get(i);
            fragment.applyCalendarColor(calendar);
            fragment.refreshNotes(calendar);
        }
        CalendarView calendarView = fragment.calendarView;
        for (CalendarRow page : (List<CalendarRow>)calendarView.getPages())
        {
            page.invalidate();
        }
        calendarView.getHeaderView().invalidate();
    }
}
