/*
 * Fills the sync panel of UserCentreFragment with a row of event counts for each calendar. The
 * background step reads reminder counts, server event distribution, alarm-source counts and the
 * calendar list. For calendars of type 2 it merges the alarm-source counts into the first two maps
 * through addCalendarCount. The UI step clears the sync container and adds one row per calendar
 * with both counts. The two steps pass data through a three-element Object array, and both depend
 * on its order.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.torvonix.android.zdcalendar.event.calendar.CaldavTagStore;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class LoadCalendarsTask extends AsyncTask {

    final UserCentreFragment fragment;

    LoadCalendarsTask(UserCentreFragment usercentredialog) {
    	fragment = usercentredialog;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
    	Map calendarReminders = EventQueryFactory.getReminderSource(fragment.getAppContext()).getCalendarCounts();
    	Map lastUidCountMap = GlobalPrefs.getServerEventsDistribution(fragment.getAppContext());
    	CaldavTagStore alarmSource = EventQueryFactory.getAlarmSource(fragment.getAppContext());
    	Map calendarCounts = alarmSource.getCalendarCounts();
    	Map updatedCalendarCounts = alarmSource.getUpdatedCalendarCounts();
    	List<ZCalendar> calendars = EventQueryFactory.getSettingsSource(fragment.getAppContext()).listByStatus();
    	Iterator<ZCalendar> it = calendars.iterator();
    	// The do/while with a break on !hasNext simply walks every calendar in the order
    	// listByStatus returns them.
    	do {
    		if (!it.hasNext())
    			break;
    		
    		ZCalendar c = it.next();
    		// Only type 2 calendars get the alarm-source counts merged in. Other calendars show
    		// whatever the first two maps already hold.
    		if (c.type == 2){
    			UserCentreFragment.addCalendarCount(c, calendarReminders, calendarCounts);
	    		UserCentreFragment.addCalendarCount(c, lastUidCountMap, updatedCalendarCounts);
    		}

    	} while (true);
    	// Index 0 holds the reminder counts, index 1 the server distribution and index 2 the
    	// calendar list. onPostExecute casts by these positions, so reordering them breaks the UI
    	// step.
    	return (new Object[]{
                calendarReminders, lastUidCountMap, calendars
            });
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Object aobj[] = (Object[])obj;
        Map calendarReminders = (Map)aobj[0];
        Map lastUidCountMap = (Map)aobj[1];
        List calendars = (List)aobj[2];
        LayoutInflater layoutinflater = LayoutInflater.from(fragment.userCentreLayout.getContext());
        LinearLayout layout = (LinearLayout)fragment.userCentreLayout.findViewById(R.id.sync_layout_container);
        // Old rows are removed first so that running the task again replaces the rows instead of
        // adding duplicates.
        layout.removeAllViews();
        Typeface typeface = CalendarUtils.loadTypeface(fragment.getAppContext(), "fonts/AvenirLTLight.ttf");
        Iterator iterator = calendars.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ZCalendar zcalendar = (ZCalendar)iterator.next();
            // Both counts are looked up by the calendar uid in the maps that were merged during
            // the background step.
            int i = UserCentreFragment.getCount(calendarReminders, zcalendar.uid);
            int j = UserCentreFragment.getCount(lastUidCountMap, zcalendar.uid);
            fragment.addEventNumberItem(layoutinflater, layout, zcalendar, i, j, typeface);
            
        } while (true);
    }

}
