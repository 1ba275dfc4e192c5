/*
 * Stores Strike package records in the strike_package table. toContentValues turns a Strike into
 * column values for both insert and update, and mapRow turns a row back into a Strike. Lookups by
 * type, by guid, or by path and type return only the first matching row. Reading can also write:
 * for directory packages mapRow compares the stored installed flag with whether the path exists on
 * disk and corrects the row when they differ. onCreate creates the table and seeds three packages.
 */
package com.torvonix.android.zdclock.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.common.PackageUtils;
import com.torvonix.android.zdclock.a.TaskDao;
import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.migration.Version29Upgrade;
import com.torvonix.android.zdclock.logic.LogicConstants;
import com.torvonix.android.zdclock.f.Strike;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StrikePackageDao extends BaseDao implements TaskDao {

    public StrikePackageDao(Context ctx) {
        super("strike_package", ctx, ZdclockSchema.getInstance());
        addUpgradeClass(Version29Upgrade.class);
    }

    /**
     * Returns false for a null Strike or a non-positive row id; on success the new id is set on
     * the object.
     */
    private boolean insertStrikePackage(SQLiteDatabase db, Strike strike) {
        boolean ret = false;
        if (strike != null) {
            long id = insertRowInDb(db, toContentValues(strike));
            if (id > 0) {
                strike.setId(id);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Shared by insert and update, so every listed column is written each time, null fields
     * included; detail is the one exception and is added only when non-null, so an update with a
     * null detail keeps the stored detail.
     */
    private static ContentValues toContentValues(Strike strike) {
        ContentValues values = new ContentValues();
        values.put("author", strike.getAuthor());
        values.put("create_time", strike.getCreateTime());
        values.put("detail_url", strike.getDetailUrl());
        values.put("download_url", strike.getDownloadUrl());
        values.put("icon_download_url", strike.getIconDownloadUrl());
        values.put("icon", strike.getIcon());
        values.put("is_installed", strike.isInstalled() ? 1 : 0);
        values.put("name", strike.getName());
        values.put("path", strike.getPath());
        values.put("preview_sound_path", strike.getPreviewSoundPath());
        values.put("size", strike.getSize());
        values.put("type", strike.getType());
        values.put("api_ver", strike.getApiVer());
        values.put("preview_sound_url", strike.getPreviewSoundUrl());
        values.put("pkg_ver", strike.getPkgVer());
        values.put("guid", strike.getUuid());
        values.put("zip_path", strike.getZipPath());
        // Lowercases the uuid on the caller's object too and overwrites the guid put above, so
        // stored guids are lowercase and match the lowercased key in getByGuid; for example a uuid
        // "ABC" is saved, and later found, as "abc".
        if (strike.getUuid() != null) {
            strike.setUuid(strike.getUuid().toLowerCase());
            values.put("guid", strike.getUuid());
        }
		if (strike.getDetail() != null) {
			values.put("detail", strike.getDetail());
		}
        return values;
	}

    /**
     * Returns the first row whose type is 0.
     */
    @Override
    public final Strike getDefaultStrikePackage() {
        return (Strike) queryFirstRow(ALL_COLUMNS, "type=?", new String[] { toStr(0) });
    }

    /**
     * A null guid returns null without a query; otherwise the key is lowercased to match how
     * toContentValues stores guids.
     */
    @Override
    public final Strike getByGuid(String guid) {
        if (guid == null) {
            return null;
        }
        guid = guid.toLowerCase();
        return (Strike) queryFirstRow(ALL_COLUMNS, "guid=?", new String[] { guid });
    }

	/**
	 * A null path returns null without a query; the type is bound as a string argument.
	 */
	@Override
    public final Strike getByPathAndType(String path, int type) {
        if (path == null) {
            return null;
        }
        return (Strike) queryFirstRow(ALL_COLUMNS, "path=? AND type=?",
                new String[] { path, toStr(type) });
    }

    /**
     * Each column is read only when the cursor contains it, so a query over fewer columns leaves
     * the missing fields at the Strike defaults.
     */
    @Override
    protected final Object mapRow(Cursor cursor) {
        Strike strike = new Strike();
        int index = cursor.getColumnIndex("author");
        if (index >= 0) {
            strike.setAuthor(cursor.getString(index));
        }

        index = cursor.getColumnIndex("create_time");
        if (index >= 0) {
            strike.setCreateTime(cursor.getLong(index));
        }

        index = cursor.getColumnIndex("detail_url");
        if (index >= 0) {
            strike.setDetailUrl(cursor.getString(index));
        }

        index = cursor.getColumnIndex("download_url");
        if (index >= 0) {
            strike.setDownloadUrl(cursor.getString(index));
        }

        index = cursor.getColumnIndex("icon");
        if (index >= 0) {
            strike.setIcon(cursor.getString(index));
        }

        index = cursor.getColumnIndex("is_installed");
        if (index >= 0) {
            strike.setInstalled(cursor.getInt(index) == 1);
        }

        index = cursor.getColumnIndex("name");
        if (index >= 0) {
            strike.setName(cursor.getString(index));
        }

        index = cursor.getColumnIndex("path");
        if (index >= 0) {
            strike.setPath(cursor.getString(index));
        }

        index = cursor.getColumnIndex("preview_sound_path");
        if (index >= 0) {
            strike.setPreviewSoundPath(cursor.getString(index));
        }

        index = cursor.getColumnIndex("size");
        if (index >= 0) {
            strike.setSize(cursor.getLong(index));
        }

        index = cursor.getColumnIndex("type");
        if (index >= 0) {
            strike.setType(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("api_ver");
        if (index >= 0) {
            strike.setApiVer(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("pkg_ver");
        if (index >= 0) {
            strike.setPkgVer(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("detail");
        if (index >= 0) {
			strike.setDetail(cursor.getString(index));
		}

        index = cursor.getColumnIndex("_id");
        if (index >= 0) {
            strike.setId(cursor.getLong(index));
        }

        index = cursor.getColumnIndex("preview_sound_url");
        if (index >= 0) {
            strike.setPreviewSoundUrl(cursor.getString(index));
        }

        index = cursor.getColumnIndex("guid");
        if (index >= 0) {
            strike.setUuid(cursor.getString(index));
        }

        index = cursor.getColumnIndex("zip_path");
        if (index >= 0) {
            strike.setZipPath(cursor.getString(index));
        }

		// For directory packages, keep the stored installed flag in sync with the file on disk
		if (strike.getType() == Strike.TYPE_DIR) {
			String path = strike.getPath();
			// A null or empty path counts as missing, so such a directory package is always
			// reported as not installed.
			boolean existed = path != null && !path.equals("") && new File(path).exists();
			if (existed != strike.isInstalled()) {
				long id = strike.getId();
				ContentValues values = new ContentValues();
				values.put("is_installed", existed ? "1" : "0");
				// The write goes through getDatabase(), not the cursor's database, and is keyed by
				// the _id read above; the flag is stored as the text "1" or "0".
				getDatabase().update(getTableName(), values, "_id=?", new String[] { toStr(id) });
				strike.setInstalled(existed);
			}
		}
        return strike;
    }

    /**
     * Always inserts a new row; nothing checks for an existing guid or path first.
     */
    @Override
    public final boolean saveStrikePackage(Strike strike) {
        return insertStrikePackage(getDatabase(), strike);
    }

    /**
     * Updates by _id and reports true only when exactly one row changed; all columns from
     * toContentValues are rewritten, nulls included.
     */
    @Override
    public final boolean updateStrikePackage(Strike strike) {
        boolean ret = false;
        if (strike != null) {
            ContentValues values = toContentValues(strike);
            if (1 == getDatabase().update(getTableName(), values, "_id=?", new String[] { toStr(strike.getId()) })) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * After creating the table, seeds the package from Strike.createDefault and then two packages
     * whose path holds an Android package name.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("_id", "INTEGER PRIMARY KEY");
        fields.put("author", "TEXT");
        fields.put("create_time", "LONG");
        fields.put("detail_url", "TEXT");
        fields.put("download_url", "TEXT");
        fields.put("icon_download_url", "TEXT");
        fields.put("icon", "TEXT");
        fields.put("is_installed", "INT");
        fields.put("name", "TEXT");
        fields.put("path", "TEXT");
        fields.put("preview_sound_path", "TEXT");
        fields.put("preview_sound_url", "TEXT");
        fields.put("size", "LONG");
        fields.put("type", "INT");
        fields.put("api_ver", "INT");
        fields.put("detail", "TEXT");
		fields.put("pkg_ver", "INT");
        fields.put("guid", "TEXT");
        fields.put("zip_path", "TEXT");
        createTable(db, fields);

        Strike strike = Strike.createDefault(getContext());
        insertStrikePackage(db, strike);

        strike = new Strike(getContext().getString(LogicConstants.STRIKE_STD_NAME),
                "com.torvonix.android.zdclockstrike.standard", "http://download.example/strike/" + "strike_std.apk");
        PackageManager packageManager = getContext().getPackageManager();
        // Installed means the package manager returned package info for that name at the moment
        // the table was created.
        strike.setInstalled(PackageUtils.getPackageInfo(packageManager, strike.getPath()) != null);
        strike.setAuthor(getContext().getString(LogicConstants.STRIKE_AUTHOR));
        insertStrikePackage(db, strike);
        
        strike = new Strike(getContext().getString(LogicConstants.STRIKE_SWEET_NAME),
				"com.torvonix.android.zdclockstrike.sweet", "http://download.example/strike/" + "strike_sweet.apk");
		strike.setAuthor(getContext().getString(LogicConstants.STRIKE_AUTHOR));
		strike.setInstalled(PackageUtils.getPackageInfo(packageManager, strike.getPath()) != null);
		insertStrikePackage(db, strike);
    }
}
