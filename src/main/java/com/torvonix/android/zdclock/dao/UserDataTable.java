/*
 * Stores user-editable preset value lists in the usr_data table, each row a text value tagged with
 * a numeric type and a category flag. onCreate builds the table and fills it through
 * insertDefaults, which walks a fixed list of types and calls insertPreset for each. insertPreset
 * reads a type's string arrays from resources and writes one row per string through insertValue.
 * Upgrade migrations call insertPreset, insertDefaults and removeDefaultEntries directly to add or
 * replace single types' presets, and mapRow turns rows back into Notice objects.
 */
package com.torvonix.android.zdclock.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.CountDao;
import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.migration.Version11Upgrade;
import com.torvonix.android.zdclock.migration.Version14Upgrade;
import com.torvonix.android.zdclock.migration.Version25DataUpgrade;
import com.torvonix.android.zdclock.migration.Version32Upgrade;
import com.torvonix.android.zdclock.migration.Version35Upgrade;
import com.torvonix.android.zdclock.migration.Version5Upgrade;
import com.torvonix.android.zdclock.logic.UserDataArrays;
import com.torvonix.android.zdclock.f.Notice;

import java.util.HashMap;
import java.util.Map;

public class UserDataTable extends BaseDao implements CountDao {

    /**
     * Version11Upgrade, Version14Upgrade, Version25DataUpgrade, Version32Upgrade and
     * Version35Upgrade cast the dao back to UserDataTable to reach its insert helpers, so they
     * work only when registered on this class.
     */
    public UserDataTable(Context ctx) {
        super("usr_data", ctx, ZdclockSchema.getInstance());
        addUpgradeClass(Version5Upgrade.class)
                .addUpgradeClass(Version11Upgrade.class)
                .addUpgradeClass(Version14Upgrade.class)
                .addUpgradeClass(Version25DataUpgrade.class)
                .addUpgradeClass(Version32Upgrade.class)
                .addUpgradeClass(Version35Upgrade.class);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Map<String, String> defs = new HashMap<String, String>();
        defs.put("_id", "INTEGER PRIMARY KEY");
        defs.put("value", "TEXT");
        defs.put("type", "INT");
        defs.put("category", "TEXT");
        createTable(db, defs);
        // Defaults are inserted right after the table is created, so a fresh database starts with
        // every preset list that insertDefaults covers.
        insertDefaults(db);
    }

    /**
     * Reads a string-array resource by id through the DAO's context; used for both value arrays
     * and the type 14 category array.
     */
    private String[] loadStringArray(int id) {
        return getContext().getResources().getStringArray(id);
    }

    public final void insertDefaults(SQLiteDatabase db) {
        deleteAll(db);
        // These 24 types are the same 24 cases handled by insertPreset's value switch, so each one
        // yields value rows. The array order is the insertion order, so it also sets the order in
        // which the preset rows receive their _id values.
        int[] types = new int[] {2, 6, 1, 0, 7, 23, 19, 20, 21, 11, 5, 14, 4, 17, 10, 9, 16, 8, 13, 3,
                26, 27, 28, 29
        };
        for (int type : types) {
            insertPreset(db, type);
        }
    }

    /**
     * Writes the presets of one type. Every string of the type's value array becomes a row with
     * category 0, and for types 1, 6 and 14 every string of the category array then becomes a row
     * with category 1. A type with no case, such as 15, leaves both arrays null and inserts
     * nothing. Example: insertPreset(db, 1) writes the TYPE_1_VALUES rows followed by the
     * TYPE_1_CATEGORIES rows, all with type 1. Nothing is deleted first, so each call adds rows
     * beside any that exist.
     */
    public final void insertPreset(SQLiteDatabase db, int type) {
        String[] values = null;
        switch (type) {
            case 2:
                values = loadStringArray(UserDataArrays.TYPE_2_VALUES);
                break;
            case 1:
                values = loadStringArray(UserDataArrays.TYPE_1_VALUES);
                break;
            case 4:
                values = loadStringArray(UserDataArrays.TYPE_4_VALUES);
                break;
            case 6:
                values = loadStringArray(UserDataArrays.TYPE_6_VALUES);
                break;
            case 5:
                values = loadStringArray(UserDataArrays.TYPE_5_VALUES);
                break;
            case 11:
                values = loadStringArray(UserDataArrays.TYPE_11_VALUES);
                break;
            case 3:
                values = loadStringArray(UserDataArrays.TYPE_3_VALUES);
                break;
            case 7:
                values = loadStringArray(UserDataArrays.TYPE_7_VALUES);
                break;
            case 14:
                values = loadStringArray(UserDataArrays.TYPE_14_VALUES);
                break;
            case 13:
                values = loadStringArray(UserDataArrays.TYPE_13_VALUES);
                break;
            case 17:
                values = loadStringArray(UserDataArrays.TYPE_17_VALUES);
                break;
            case 16:
                values = loadStringArray(UserDataArrays.TYPE_16_VALUES);
                break;
            case 8:
                values = loadStringArray(UserDataArrays.TYPE_8_VALUES);
                break;
            case 9:
                values = loadStringArray(UserDataArrays.TYPE_9_VALUES);
                break;
            case 19:
                values = loadStringArray(UserDataArrays.TYPE_19_VALUES);
                break;
            case 21:
                values = loadStringArray(UserDataArrays.TYPE_21_VALUES);
                break;
            case 20:
                values = loadStringArray(UserDataArrays.TYPE_20_VALUES);
                break;
            case 10:
                values = loadStringArray(UserDataArrays.TYPE_10_VALUES);
                break;
            case 23:
                values = loadStringArray(UserDataArrays.TYPE_23_VALUES);
                break;
            case 26:
                values = loadStringArray(UserDataArrays.TYPE_26_VALUES);
                break;
            case 27:
                values = loadStringArray(UserDataArrays.TYPE_27_VALUES);
                break;
            case 28:
                values = loadStringArray(UserDataArrays.TYPE_28_VALUES);
                break;
            case 29:
                values = loadStringArray(UserDataArrays.TYPE_29_VALUES);
                break;
            case 0:
                values = loadStringArray(UserDataArrays.TYPE_0_VALUES);
                break;
        }
        // values stays null only for a type without a case above; the null check skips it instead
        // of throwing.
        if (values != null) {
            for (String value : values)
                insertValue(db, value, type, 0);
        }

        // some types also carry preset category rows
        String[] categories = null;
        switch (type){
            case 1:
                categories = getContext().getResources().getStringArray(UserDataArrays.TYPE_1_CATEGORIES);
                break;
            case 6:
                categories = getContext().getResources().getStringArray(UserDataArrays.TYPE_6_CATEGORIES);
                break;
            case 14:
                categories = loadStringArray(UserDataArrays.TYPE_14_CATEGORIES);
                break;
        }
        // Within one type, the category flag is what separates value rows (0), category rows (1)
        // and rows copied by Version11Upgrade (2).
        if(categories != null){
            for(String category: categories)
                insertValue(db, category, type, 1);
        }
    }

    /**
     * Inserts one row and lets _id be assigned; callers in this code pass the category flag as 0,
     * 1 or 2. The row id returned by db.insert is not used.
     */
    public final void insertValue(SQLiteDatabase db, String value, int type, int category) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        values.put("type", type);
        values.put("category", category);
        db.insert(getTableName(), null, values);
    }

    /**
     * Deletes every row of type 28, value and category rows alike. Version35Upgrade calls this
     * just before re-inserting type 28, so that list is replaced rather than added to.
     */
    public final void removeDefaultEntries(SQLiteDatabase db) {
        db.delete(getTableName(), "type=?",
                new String[]{toStr(28)});
    }

    @Override
    protected Object mapRow(Cursor cursor) {
        Notice notice = new Notice();
        // Columns are looked up by name, so the cursor must include _id, value, type and category.
        // The category flag ends up in the Notice's count and the type in its level.
        notice.setSeq(cursor.getLong(cursor.getColumnIndex("_id")));
        notice.setTitle(cursor.getString(cursor.getColumnIndex("value")));
        notice.setLevel(cursor.getInt(cursor.getColumnIndex("type")));
        notice.setCount(cursor.getInt(cursor.getColumnIndex("category")));
        return notice;
    }
}
