/*
 * Keeps saved time ranges keyed by template id in the user_fav_settings table. saveTimeRange
 * checks through hasTemplate whether the template already has rows, deletes them if so, then
 * inserts the new start and end, so saving replaces a template's earlier range. mapRow reads the
 * same three columns back into a TimeRange. Version25Upgrade runs onCreate to create the table on
 * upgrade.
 */
package com.torvonix.android.zdclock.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.ProfileDao;
import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.migration.Version25Upgrade;
import com.torvonix.android.zdclock.f.TimeRange;

import java.util.HashMap;
import java.util.Map;

public class UserFavSettingsTable extends BaseDao implements ProfileDao {
    public UserFavSettingsTable(Context context) {
        super("user_fav_settings", context, ZdclockSchema.getInstance());
        addUpgradeClass(Version25Upgrade.class);
    }

    /**
     * True when at least one row has this tpl_id. The cursor is closed in finally even if getCount
     * throws, and the null check covers queryRows failing before assignment.
     */
    private boolean hasTemplate(int tplId) {
        Cursor cursor = null;
        try {
            cursor = queryRows(ALL_COLUMNS, "tpl_id=?", new String[] {toStr(tplId)});
            return cursor.getCount() > 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    protected Object mapRow(Cursor c) {

        TimeRange tr = new TimeRange();
        // tpl_id becomes the range's unit, alarm_time its start and pre_time its end, the reverse
        // of what saveTimeRange writes.
        tr.setUnit(c.getInt(c.getColumnIndex("tpl_id")));
        tr.setStart(c.getInt(c.getColumnIndex("alarm_time")));
        tr.setEnd(c.getInt(c.getColumnIndex("pre_time")));

        return tr;
    }

    /**
     * Returns false for a null range, and otherwise true only when insertRowInDb returns more than
     * zero. Example: saving unit 3 with start 480 and end 10 deletes any tpl_id=3 rows, then
     * inserts alarm_time 480, pre_time 10 and tpl_id 3.
     */
    @Override
    public boolean saveTimeRange(TimeRange tr) {
        boolean ret = false;

        if (tr != null) {
            // only one row per template is kept
            if (hasTemplate(tr.getUnit())) {
                getDatabase().delete(getTableName(), "tpl_id=?", new String[] {toStr(tr.getUnit())});
            }

            ContentValues initialValues = new ContentValues();
            initialValues.put("alarm_time", Long.valueOf(tr.getStart()));
            initialValues.put("pre_time", Long.valueOf(tr.getEnd()));
            initialValues.put("tpl_id", tr.getUnit());

            ret = insertRowInDb(getDatabase(), initialValues) > 0;
        }

        return ret;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Map<String, String> defs = new HashMap<String, String>();
        defs.put("_id", "INTEGER PRIMARY KEY");
        defs.put("tpl_id", "INT");
        defs.put("alarm_time", "LONG");
        defs.put("pre_time", "LONG");
        createTable(db, defs);
    }
}
