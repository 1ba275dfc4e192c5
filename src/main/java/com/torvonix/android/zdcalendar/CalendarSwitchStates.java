/*
 * Builds the statistics parameter map that reports, for each calendar category, whether its switch
 * is disabled, enabled or pending. getParams first gives every category name the disabled label
 * (禁用). It then walks the settings calendars and lets setSwitchState raise a category's label for
 * each calendar whose status is 0 or 2.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.stats.CalendarTypes;
import com.torvonix.android.zdcalendar.stats.ParamsProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CalendarSwitchStates implements ParamsProvider {
    final ZDCalendarActivity activity;

    CalendarSwitchStates(ZDCalendarActivity activity) {
        this.activity = activity;
    }

    /**
     * @param map   - map from switch name to status
     * @param switchName  - name of the switch
     * @param state 0 means enabled, any other value means pending unless already enabled
     */
    private static void setSwitchState(final Map map, final String switchName, final int state) {
        // Enabled wins, so the order of calendars does not matter. For two calendars of one type,
        // status 2 then 0 ends enabled, and status 0 then 2 also stays enabled.
        if (state == 0) {
            map.put(switchName, "启用");
        } else {
            // The key always holds a label here because getParams seeds every category name before
            // any call, so the cast and equals see the disabled, pending or enabled text.
            if (!((String) map.get(switchName)).equals("启用")) {
                map.put(switchName, "待启用");
            }
        }
    }

    public final Map getParams() {
        Map map = new HashMap<String, Object>();

        // Categories that no calendar matches keep this disabled label in the result.
        for (int i = 0; i < CalendarTypes.categoryNames.length; i++) {
            map.put(CalendarTypes.categoryNames[i], "禁用");
        }

        List calendars = EventQueryFactory.getSettingsSource(activity.getApplicationContext()).listByStatus((int []) null);
        for (int i = 0; i < calendars.size(); i++) {
            ZCalendar calendar;
            // The states passed on are therefore only 0 or 2. A calendar with any other status
            // leaves its category's label unchanged.
            if (((ZCalendar) calendars.get(i)).status == 0 ||
                    ((ZCalendar) calendars.get(i)).status == 2) {
                calendar = (ZCalendar) calendars.get(i);
            } else {
                continue;
            }

            // Calendar types map to category indexes shifted by one or two: 0→2, 2→3, 3→4, 4→5.
            // Type 1 and any other type change nothing.
            switch (calendar.type) {
                case 0:
                    setSwitchState(map, CalendarTypes.categoryNames[2], calendar.status);
                    break;
                case 2:
                    setSwitchState(map, CalendarTypes.categoryNames[3], calendar.status);
                    break;
                case 3:
                    setSwitchState(map, CalendarTypes.categoryNames[4], calendar.status);
                    break;
                case 4:
                    setSwitchState(map, CalendarTypes.categoryNames[5], calendar.status);
                    break;
                default:
                    break;
            }
        }

        return map;
    }
}
