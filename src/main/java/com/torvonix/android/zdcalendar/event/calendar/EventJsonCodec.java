/*
 * Turns a list of ZCalendar objects into a JSON array string, and parses such a string back into
 * calendars keyed by uid. Each calendar becomes one object whose keys match its fields. The three
 * show flags are written as 1 or 0 and read back as true only for 1. toJson also writes a fixed
 * api_ver of "2", which fromJson does not read.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class EventJsonCodec {

    public static String toJson(List<ZCalendar> calendars) {
        // Null or empty input gives null rather than "[]".
        if (calendars == null || calendars.isEmpty()) {
            return null;
        } else {
            String json = null;
            try {
                JSONStringer stringer = new JSONStringer();
                stringer.array();
                for (ZCalendar calendar : calendars) {
                    calendar = calendar.copy();
                    stringer.object();
                    // uid is left out when it is null; every other key is written on each object,
                    // null or not.
                    if (calendar.uid != null) {
                        stringer.key("uid").value(calendar.uid);
                    }
                    stringer.key("api_ver").value("2");
                    stringer.key("update_time").value(calendar.updateTime);
                    stringer.key("status").value(calendar.status);
                    stringer.key("type").value(calendar.type);
                    stringer.key("name").value(calendar.name);
                    stringer.key("cal_order").value(calendar.order);
                    stringer.key("create_time").value(calendar.createTime);
                    stringer.key("origin").value(calendar.origin);
                    stringer.key("color").value(calendar.color);
                    stringer.key("category").value(calendar.category);
                    stringer.key("is_show_festival").value(calendar.showFestival ? 1 : 0);
                    stringer.key("is_show_lunar").value(calendar.showLunar ? 1 : 0);
                    stringer.key("is_show_workday").value(calendar.showWorkday ? 1 : 0);
                    stringer.key("icon_url").value(calendar.iconUrl);
                    stringer.key("bg_url").value(calendar.bgUrl);
                    stringer.key("description").value(calendar.description);
                    stringer.key("setting").value(calendar.getSetting());
                    stringer.key("third_party_calendars").value(calendar.getThirdPartyCalendars());
                    stringer.endObject();
                }
                stringer.endArray();
                json = stringer.toString();

            } catch (JSONException ignored) { }

            return json;
        }
    }

    public static Map<String, ZCalendar> fromJson(String json) throws JSONException {
        Map<String, ZCalendar> calendarMap = new HashMap<String, ZCalendar>();
        // Throws if the text is not a JSON array or an element is not an object; errors inside an
        // object are caught below.
        JSONArray calendarJsonArray = new JSONArray(json);
        JSONObject eventJson;
        for (int i = 0; i < calendarJsonArray.length(); i++) {
            eventJson = calendarJsonArray.getJSONObject(i);
            ZCalendar calendar = new ZCalendar();
            try {
                // isNull is also true for absent keys, so missing fields keep the values the new
                // ZCalendar starts with.
                if (!eventJson.isNull("uid")) {
                    calendar.uid = eventJson.getString("uid");
                }
                if (!eventJson.isNull("status")) {
                    calendar.status = eventJson.getInt("status");
                }
                if (!eventJson.isNull("type")) {
                    calendar.type = eventJson.getInt("type");
                }
                if (!eventJson.isNull("update_time")) {
                    calendar.updateTime = eventJson.getLong("update_time");
                }
                if (!eventJson.isNull("name")) {
                    calendar.name = eventJson.getString("name");
                }
                if (!eventJson.isNull("cal_order")) {
                    calendar.order = eventJson.getLong("cal_order");
                }
                if (!eventJson.isNull("create_time")) {
                    calendar.createTime = eventJson.getLong("create_time");
                }
                if (!eventJson.isNull("origin")) {
                    calendar.origin = eventJson.getInt("origin");
                }
                if (!eventJson.isNull("color")) {
                    calendar.color = eventJson.getInt("color");
                }
                if (!eventJson.isNull("category")) {
                    calendar.category = eventJson.getInt("category");
                }
                if (!eventJson.isNull("is_show_festival")) {
                    // Only 1 means true; 0 or any other number means false.
                    calendar.showFestival = eventJson.getInt("is_show_festival") == 1 ? true : false;
                }
                if (!eventJson.isNull("is_show_lunar")) {
                    calendar.showLunar = eventJson.getInt("is_show_lunar") == 1 ? true : false;
                }
                if (!eventJson.isNull("is_show_workday")) {
                    calendar.showWorkday = eventJson.getInt("is_show_workday") == 1 ? true : false;
                }
                if (!eventJson.isNull("icon_url")) {
                    calendar.iconUrl = eventJson.getString("icon_url");
                }
                if (!eventJson.isNull("bg_url")) {
                    calendar.bgUrl = eventJson.getString("bg_url");
                }
                if (!eventJson.isNull("description")) {
                    calendar.description = eventJson.getString("description");
                }
                if (!eventJson.isNull("setting")) {
                    calendar.setSetting(eventJson.getString("setting"));
                }
                if (!eventJson.isNull("third_party_calendars")) {
                    calendar.setThirdPartyCalendars(eventJson.getString("third_party_calendars"));
                }
            } catch (JSONException e) {
                // A field of the wrong type stops reading that object. Fields read before it are
                // kept, and the calendar is still stored if it has a uid.
                e.printStackTrace();
            }
            // Calendars without a uid are dropped, and a repeated uid keeps the later object.
            if (calendar.uid != null) {
                calendarMap.put(calendar.uid, calendar);
            }
        }

        return calendarMap;
    }
}
