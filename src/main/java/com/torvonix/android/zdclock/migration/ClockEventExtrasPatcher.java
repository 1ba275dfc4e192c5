/*
 * Version 42 step that creates the event_extras table through the DAO's onCreate and copies
 * per-event fields out of JSON strings held by the category DAO. For each event id it parses the
 * stored string and copies event_type, account_name, account_type and start_time when they are
 * present and not null. It also sets a fixed calendar_uid and inserts one row. A JSONException
 * from any entry ends the whole loop and is logged, and rows inserted before it stay in the table.
 */
package com.torvonix.android.zdclock.migration;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加用于记录日程增强属性的表格, 数据库版本42
 */
public class ClockEventExtrasPatcher implements UpgradeMigration {

    /**
     * Returns null both for a missing key and for an explicit JSON null, because isNull is true in
     * both cases, so get is only reached for keys that exist.
     */
    private static Object optJsonValue(final JSONObject json, final String name) throws JSONException {
        return (json.isNull(name)) ? null : json.get(name);
    }

    @Override
    public final int getVersion() {
        return 42;
    }

    @Override
    public final void migrate(final BaseDao dao, final SQLiteDatabase db, final Context context) {
        // The table must exist before the inserts below, so onCreate runs first.
        dao.onCreate(db);
        try {
            Map<Long, String> categoryExts = DaoFactory.getCategoryDao(context).getValueMap(db);
            for(Long event_id : categoryExts.keySet()) {
                ContentValues values = new ContentValues();
                String ext = categoryExts.get(event_id);
                JSONObject json= new JSONObject(ext);

                values.put("event_id", event_id);
                Object eventType = optJsonValue(json, "event_type");
                if(eventType != null) {
                    // The value goes through toString, so both 3 and "3" give 3; a non-numeric
                    // value throws NumberFormatException, which the JSONException handler does not
                    // catch.
                    values.put("event_type", Integer.valueOf(eventType.toString()));
                }
                Object accountName = optJsonValue(json, "account_name");
                if(accountName != null) {
                    values.put("account_name", accountName.toString());
                }
                Object accountType = optJsonValue(json, "account_type");
                if(accountType != null) {
                    values.put("account_type", accountType.toString());
                }
                // Every copied row gets this same fixed calendar_uid.
                values.put("calendar_uid", "000000000000000000000000000000c00");
                Object startTime = optJsonValue(json, "start_time");
                if(startTime != null) {
                    // start_time is parsed the same way, so a number or a numeric string both
                    // become a long.
                    values.put("start_time", Long.parseLong(startTime.toString()));
                }

                db.insert("event_extras", null, values);
            }
        } catch (JSONException e) {
            Log.e("zdcalendar", "update_extra_fail");
            e.printStackTrace();
        }
    }
}
