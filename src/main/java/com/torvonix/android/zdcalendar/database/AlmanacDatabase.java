package com.torvonix.android.zdcalendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdcalendarinter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AlmanacDatabase {

	protected Context context;

	protected SQLiteDatabase database;

	private AlmanacOpenHelper openHelper;

	public AlmanacDatabase(Context context) {
		this.context = context;
	}
	
	/**
	 * Copies the bundled almanac_v3 raw resource into the databases dir. Returns true only if
	 * every step finishes; any exception is swallowed and gives false.
	 */
	private boolean copyDatabaseFromRaw() {
		boolean result = false;
		
		try {
			// create the database dir if not exist
			File databaseDir = new File(DatabasePaths.getDatabaseDir(context));
			if (!databaseDir.exists()) {
				databaseDir.mkdir();
			}

			// copy the database from res/raw/
			InputStream in = context.getResources().openRawResource(R.raw.almanac_v3);
			try {
				FileOutputStream fOut = new FileOutputStream(DatabasePaths.getDatabaseDir(context) + "almanac_v3.db");
				try {
					byte[] buffer = new byte[8096];
					int count = 0;
					while ((count = in.read(buffer)) > 0) {
						fOut.write(buffer, 0, count);
						fOut.flush();
					}
				} finally {
					fOut.close();
				}
			} finally {
				in.close();
			}
			
			result = true;
		} catch (Exception e) {
			new File(DatabasePaths.getDatabaseDir(context) + "almanac_v3.db").delete();
		}
		
		return result;
	}
	
	public final void open() {
		String filePath = DatabasePaths.getDatabaseDir(context) + "almanac_v3.db";
		File dbFile = new File(filePath);
		// Copies only when the file is missing, so an existing file is never overwritten. A failed
		// copy leaves no file behind and stops the open, so the next open copies again.
		if (!dbFile.exists()) {
			if (!copyDatabaseFromRaw()) {
				throw new IllegalStateException("Could not copy almanac database");
			}
		}
		
		openHelper = new AlmanacOpenHelper(this, context);
		database = openHelper.getWritableDatabase();
	}
	
	public final void close() {
		database.close();
		openHelper.close();
	}
	
}
