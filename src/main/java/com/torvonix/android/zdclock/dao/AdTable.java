/*
 * Maps rows of the torvonix_ad table to ShareInfo objects and defines that table's columns.
 * BaseDao calls onCreate to build the table and mapRow to turn each cursor row into an object. The
 * constructor registers Version28Upgrade, whose migration just runs onCreate again.
 */
package com.torvonix.android.zdclock.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.LogDao;
import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.migration.Version28Upgrade;
import com.torvonix.android.zdclock.f.ShareInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Rows of torvonix_ad mapped onto ShareInfo.
 */
public class AdTable extends BaseDao implements LogDao {
    /**
     * Binds this DAO to the torvonix_ad table in the shared ZdclockSchema; the registered upgrade
     * means that upgrading through version 28 runs onCreate for this table.
     */
    public AdTable(Context ctx) {
        super("torvonix_ad", ctx, ZdclockSchema.getInstance());
        addUpgradeClass(Version28Upgrade.class);
    }

    @Override
    protected Object mapRow(Cursor c) {
        ShareInfo item = new ShareInfo();
        int index;
        // Each column is read only when the cursor has it, because getColumnIndex returns -1
        // otherwise, so a query over a subset of columns still maps; the _id value becomes the
        // item's timestamp.
        if ((index = c.getColumnIndex("_id")) >= 0)
            item.setTimestamp(c.getLong(index));
        if ((index = c.getColumnIndex("title")) >= 0)
            item.setTitle(c.getString(index));
        if ((index = c.getColumnIndex("link_url")) >= 0)
            item.setLinkUrl(c.getString(index));
        if ((index = c.getColumnIndex("type")) >= 0)
            item.setSize(c.getLong(index));
        if ((index = c.getColumnIndex("thumb_url")) >= 0)
            item.setThumbUrl(c.getString(index));
        if ((index = c.getColumnIndex("size")) >= 0)
            item.setSize(c.getLong(index));
        return item;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Declaring _id as INTEGER PRIMARY KEY makes SQLite assign it from the rowid when an
        // insert leaves it out.
        Map<String, String> defs = new HashMap<String, String>();
        defs.put("_id", "INTEGER PRIMARY KEY");
        defs.put("title", "TEXT");
        defs.put("link_url", "TEXT");
        defs.put("thumb_url", "TEXT");
        defs.put("type", "INT");
        defs.put("size", "LONG");
        createTable(db, defs);
    }
}
