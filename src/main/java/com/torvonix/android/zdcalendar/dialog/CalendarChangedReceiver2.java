/*
 * Handles two broadcasts for MonthlyCalendarFragment. The calendar-changed action carries an
 * integer extra that chooses one of three ways to pick the calendar to select. The event-changed
 * action reselects a calendar looked up by uid in the settings cache. Every branch that selects
 * something ends in fragment.selectEvent. The jumpToCalendar extra decides whether the view also
 * jumps to that calendar, and closeSidebar decides whether the shade is dismissed afterwards.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.view.MyShade;
import com.torvonix.android.zdcalendarinter.R;

final class CalendarChangedReceiver2 extends BroadcastReceiver
{
    final MonthlyCalendarFragment fragment;

    CalendarChangedReceiver2(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Stays -1 when no calendar in the list has the uid, which makes case 1 pick position 0.
        int index = -1;
        String action = intent.getAction();
        // TextUtils.equals against a non-null constant is false for a null action, so an
        // action-less intent matches neither branch.
        if (TextUtils.equals("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED", action))
        {
            // A missing extra reads as -1 and falls to default, which selects nothing but still
            // honours closeSidebar below.
            switch (intent.getIntExtra("CalendarHandleAction", -1))
            {
            case 0:
            {
                ZCalendar calendar = (ZCalendar)intent.getParcelableExtra("calendar");
                // Needs the fragment to be attached, since the root layout is found through
                // getActivity().
                MyShade myShade = (MyShade)fragment.getActivity().findViewById(R.id.appRootLayout);
                if (myShade.isOpened())
                {
                    myShade.close();
                }
                // Cases 0 and 1 jump by default; case 2 defaults to staying put.
                boolean jumpToCalendar = intent.getBooleanExtra("jumpToCalendar", true);
                fragment.selectEvent(calendar, jumpToCalendar);
                break;
            }
            case 1:
            {
                String uid = intent.getStringExtra("CalendarUid");
                int size = fragment.events.size();
                // the last calendar with this uid wins
                for (int j = 0; j < size; j++)
                {
                    if (TextUtils.equals(((ZCalendar)fragment.events.get(j)).uid, uid))
                    {
                        index = j;
                    }
                }
                // select the following calendar, or the previous one at the end of the list
                int next = index + 1;
                // With 4 calendars and the match at 1, next is 2 and target is 2. With the match
                // at 3, next is 4 >= 4, so target is max(0, 2) = 2. With one calendar matched at
                // 0, target is max(0, -1) = 0.
                int target = next >= size ? Math.max(0, index - 1) : next;
                ZCalendar calendar = (ZCalendar)fragment.events.get(target);
                boolean jumpToCalendar = intent.getBooleanExtra("jumpToCalendar", true);
                fragment.selectEvent(calendar, jumpToCalendar);
                break;
            }
            case 2:
            {
                ZCalendar calendar = (ZCalendar)intent.getParcelableExtra("calendar");
                boolean jumpToCalendar = intent.getBooleanExtra("jumpToCalendar", false);
                fragment.selectEvent(calendar, jumpToCalendar);
                break;
            }
            default:
                break;
            }
            // Checked after every case, including an unknown or missing action code.
            if (intent.getBooleanExtra("closeSidebar", false))
            {
                fragment.dismissShade();
            }
        }
        if (TextUtils.equals("com.torvonix.android.zdcalendar.action.EVENT_CHANGED", action))
        {
            CalendarCache calendarCache = EventQueryFactory.getSettingsSource(fragment.getAppContext());
            String uid = intent.getStringExtra("CalendarUid");
            // An event change without a uid selects nothing. With a uid, jump is always false, so
            // the view stays where it is.
            if (uid != null)
            {
                ZCalendar calendar = calendarCache.findByUid(uid);
                fragment.selectEvent(calendar, false);
            }
        }
    }
}
