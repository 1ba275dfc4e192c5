/*
 * Keeps a SQLite file with a place table, filled from the tab-separated raw resource
 * weather_places, and a weather table that starts empty. open() builds the file under a class-wide
 * lock when it is missing, then opens it read-write into the database field. close() releases it,
 * and reset() deletes the file so the next open() builds it again. build() writes everything into
 * a ".tmp" database inside one transaction and renames it to the real name only when the
 * transaction succeeded.
 */
package com.torvonix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdcalendarinter.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 天气数据库：place表（地区）与weather表（各地区的天气缓存）。
 * 首次打开时由res/raw/weather_places建成。
 */
public class WeatherDatabase {

	/**
	 * The file lives in the app's databases directory; build() uses this name plus ".tmp" while it
	 * fills the tables.
	 */
	private static final String DATABASE_NAME = "weather.db";

	/** weather_places每行的列，以tab分隔 */
	private static final String[] PLACE_COLUMNS = { "id", "parent_id", "country_id", "cname", "fname", "ename",
			"lname", "pinyin", "initial", "hot_city" };

	/**
	 * Same columns in the same order as PLACE_COLUMNS; rows arrive as strings, and SQLite's
	 * integer affinity stores numeric text such as "101" as the integer 101.
	 */
	private static final String CREATE_PLACE = "create table place (id integer primary key, parent_id integer, "
			+ "country_id integer, cname text, fname text, ename text, lname text, pinyin text, initial text, "
			+ "hot_city integer)";

	/**
	 * No code in this class writes weather rows, so the table is empty after every build.
	 */
	private static final String CREATE_WEATHER = "create table weather (code integer primary key, city_cn text, "
			+ "city_en text, city_fn text, lastBuildDate integer, "
			+ "temphigh1 integer, templow1 integer, weather1 text, temphigh2 integer, templow2 integer, weather2 text, "
			+ "temphigh3 integer, templow3 integer, weather3 text, temphigh4 integer, templow4 integer, weather4 text, "
			+ "temphigh5 integer, templow5 integer, weather5 text, windy text, temp integer, "
			+ "index_cl text, index_cy text, index_gm text, index_ls text, index_ly text, index_ss text, index_xc text, "
			+ "aqi real, pm2_5 real, pm10 real, o3 real, no2 real, so2 real, quality text, humidity integer, "
			+ "ultraviolet text)";

	private Context context;

	/**
	 * Null until open() finds a file and again after close(); subclasses query through it.
	 */
	protected SQLiteDatabase database;

	public WeatherDatabase(Context context) {
		this.context = context;
	}

	/**
	 * 打开数据库，文件不存在时先建成。建不成时database为null，查询都返回null。
	 */
	public final void open() {
		// Locking on the class object stops two instances on different threads from both building;
		// only the build is locked, not the open below.
		synchronized (WeatherDatabase.class) {
			if (!databaseFileExists()) {
				build();
			}
		}
		// Checked again because build() leaves no file when it fails, and then database stays
		// null.
		if (databaseFileExists()) {
			database = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null,
					SQLiteDatabase.OPEN_READWRITE);
		}
	}

	public final void close() {
		if (database != null) {
			database.close();
			// Cleared so a second close() does nothing.
			database = null;
		}
	}

	public final boolean databaseFileExists() {
		return context.getDatabasePath(DATABASE_NAME).exists();
	}

	/**
	 * 删除数据库文件：地区表回到随应用发布的版本，天气缓存清空。下次打开时重建。
	 */
	public final void reset() {
		context.deleteDatabase(DATABASE_NAME);
	}

	/**
	 * Builds the tables into a temporary file and renames it into place only when every row is in,
	 * so a failed build leaves no database file behind.
	 */
	private void build() {
		File file = context.getDatabasePath(DATABASE_NAME);
		// On first run the databases directory may not exist yet.
		file.getParentFile().mkdirs();
		File temp = new File(file.getPath() + ".tmp");
		// Clears a leftover temp file from an earlier build; the name alone is enough because temp
		// sits in the same databases directory.
		context.deleteDatabase(temp.getName());
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(temp, null);
		boolean built = false;
		try {
			// All inserts share one transaction, so the rows commit together.
			db.beginTransaction();
			db.execSQL(CREATE_PLACE);
			db.execSQL(CREATE_WEATHER);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.weather_places), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Blank lines and lines starting with "#" carry no row.
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					// A limit of -1 keeps trailing empty fields: "1\t2\t" splits to three fields,
					// not two.
					String[] fields = line.split("\t", -1);
					ContentValues values = new ContentValues();
					for (int i = 0; i < PLACE_COLUMNS.length; i++) {
						// Only the first PLACE_COLUMNS.length fields are used; extra fields on a
						// line are ignored.
						values.put(PLACE_COLUMNS[i], fields[i]);
					}
					// insertOrThrow throws on a repeated id instead of skipping the row.
					db.insertOrThrow("place", null, values);
				}
			} finally {
				reader.close();
			}
			// Must come before endTransaction(), which otherwise rolls every insert back.
			db.setTransactionSuccessful();
			built = true;
		} catch (IOException e) {
			built = false;
		} finally {
			db.endTransaction();
			db.close();
		}
		if (built) {
			// Only a complete database ever takes the real name, so databaseFileExists() never
			// sees a half-built one.
			temp.renameTo(file);
		} else {
			context.deleteDatabase(temp.getName());
		}
	}
}
