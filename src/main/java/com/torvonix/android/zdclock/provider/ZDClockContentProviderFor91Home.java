/*
 * Serves only the clock/next_alarm query under its own authority, and only to callers whose uid
 * maps to a package in allowedPackages. That query returns the DAO's queryAll cursor. A disallowed
 * caller or an unmatched path gets null rather than an exception, and every other operation
 * returns 0 or null.
 */
package com.torvonix.android.zdclock.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;


import com.torvonix.android.zdclock.a.ClockDao;
import com.torvonix.android.zdclock.a.DaoFactory;

import java.util.ArrayList;
import java.util.List;

public class ZDClockContentProviderFor91Home extends ContentProvider {
	
	/**
	 * Package names whose callers may query; the list is public, so entries can be added from
	 * elsewhere.
	 */
	public static final List<String> allowedPackages = new ArrayList<String>();
	
	private static final UriMatcher uriMatcher;
	private static final String CONTENT_AUTHORITY = "zdclock_for_91home";

	static {
		allowedPackages.add("com.nd.android.pandahome2");
	}
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// 操作接口
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/next_alarm", 10000);
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (isAllowedCaller()) {
			final int type = uriMatcher.match(uri);
			Cursor clockCur = null;
			if (type >= 0) {
				final ClockDao clockDao = DaoFactory.getClockDao(getContext());
				switch (type) {
				case 10000:
					clockCur = clockDao.queryAll();
					break;
				}
			}
			return clockCur;
		} else {
			return null;
		}
		
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		return 0;
	}

	private boolean isAllowedCaller() {
		// Any one package sharing the calling uid is enough to pass; a null package list fails.
		String[] packages = getContext().getPackageManager().getPackagesForUid(Binder.getCallingUid());
		if (packages != null) {
			for (String pkg : packages) {
				if (allowedPackages.contains(pkg)) {
					return true;
				}
			}
		}
		return false;
	}

}
