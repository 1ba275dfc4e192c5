/*
 * Version 35 step that moves type 6 rows out of the DAO's table. Each such row's text is written
 * into clock_uid of the clock row whose _id equals the item's sequence, and then all type 6 rows
 * are deleted. The delete must follow the copy loop, or the text would be lost before it is
 * copied.
 */
package com.torvonix.android.zdclock.migration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.f.AlarmItem;

import java.util.List;

public class ClockTypeToUidPatcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 35;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        //type==6的数据移动到clock表的clock_uid字段
        Cursor oldCursor = db.query(dao.getTableName(), BaseDao.ALL_COLUMNS, null, null, null,
                null, null);
        // All rows are read into memory before any update runs.
        List<AlarmItem> itemList = dao.readAll(oldCursor);
        for (AlarmItem item : itemList) {
            if (item.getType() == 6) {
                ContentValues values = new ContentValues();
                values.put("clock_uid", item.getText());
                // For example, an item with sequence 12 and text "abc" sets clock_uid to "abc" on
                // clock row 12; if no such row exists, the update changes nothing.
                db.update("clock", values, "_id=?",
                        new String[]{Long.toString(item.getSequence())});
            }
        }
        //清除表中type==6的数据
        db.delete(dao.getTableName(), "type=?", new String[]{Integer.toString(6)});
    }
}
