/*
 * Upgrades usr_data to version 11. It adds the category column and marks every existing row as
 * type 2. It then copies the value column of the forein_bank and relation_usr tables into usr_data
 * as type 6 and type 1 rows with category 2. It reaches insertValue by casting the dao, so it must
 * be registered on UserDataTable.
 */
package com.torvonix.android.zdclock.migration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.dao.UserDataTable;

import java.util.HashMap;
import java.util.Map;

public class Version11Upgrade implements UpgradeMigration {
    @Override
    public int getVersion() {
        return 11;
    }

    @Override
    public void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        UserDataTable udt = (UserDataTable) dao;
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("category", "INT");
        dao.addColumns(db, columns);
        ContentValues values = new ContentValues();
        // The update has no where clause, so it retags every row present before the copying.
        // Running it after copyValues would turn the copied type 6 and type 1 rows into type 2 as
        // well.
        values.put("type", 2);
        db.update(dao.getTableName(), values, null, null);
        String table = "forein_bank";
        copyValues(udt, db, table, 6);
        copyValues(udt, db, "relation_usr", 1);
    }

    /**
     * Inserts one usr_data row per row of the source table. An empty source makes moveToFirst
     * false and inserts nothing, and the cursor is closed even if an insert throws.
     */
    private static void copyValues(UserDataTable udt, SQLiteDatabase db, String table, int type) {
        Cursor c = db.query(table, new String[]{"value"}, null, null, null, null, null);
        try {
            if (c.moveToFirst()) {
                do {
                    String name = c.getString(0);
                    udt.insertValue(db, name, type, 2);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
    }
}
