/*
 * Exposes clock data and a few actions to other apps under the "zdclock" authority. Paths under
 * clock/ map to template ids used as the query type, and clock/all lists active clocks.
 * clock/enable flips one clock, clock/add/once creates a one-time clock and strike/updatestate
 * flips the strike clock. Each entry point except getType and onCreate first runs checkCaller,
 * which throws SecurityException unless the caller has this app's first signature and declares
 * permissions with matching protection levels.
 */
package com.torvonix.android.zdclock.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.util.Log;

import com.torvonix.common.util.NetworkException;
import com.torvonix.android.common.utils.DeviceUtils;
import com.torvonix.android.common.ScreenUtils;
import com.torvonix.android.zdclock.a.ClockDao;
import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.alarm.AlarmExpiredException;
import com.torvonix.android.zdclock.alarm.AlarmStartException;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.logic.AlarmService;
import com.torvonix.android.zdclock.logic.Toggleable;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.errors.ClockCheckException;
import com.torvonix.android.zdclock.logic.impl.errors.ClockOperationException;
import com.torvonix.android.zdclock.logic.impl.errors.ClockSaveException;

public class ZDClockContentProvider extends ContentProvider {

	private static final UriMatcher uriMatcher;
	private static final String CONTENT_AUTHORITY = "zdclock";

	static {
		// Match codes below 10000 are template ids handed to the DAO; codes of 10000 and above
		// select operations.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/birthday", 1);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/getup", 11);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/credit", 6);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/loan", 5);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/rent", 9);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/rentcustom", 1002);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/strike", 22);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/steal", 8);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/everyday", 23);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/backday", 26);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/backcount", 7);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/custom", 0);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/doubleweeksloan", 1001);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/everyyear", 20);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/gaphour", 24);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/gapweek", 21);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/gapmonth", 25);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/medicine", 14);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/shifts", 16);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/memorialday", 2);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/meeting", 4);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/utilities", 10);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/once", 17);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/weekinmonth", 27);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/tryst", 3);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/all", 10000);
		// 操作接口
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/enable", 10002);
		uriMatcher.addURI(CONTENT_AUTHORITY, "clock/add/once", 10003);
		// strike
		uriMatcher.addURI(CONTENT_AUTHORITY, "strike/updatestate", 10001);
	}

	@Override
	public synchronized int delete(Uri uri, String where, String[] selectionArgs) {
		checkCaller();
		return 0;
	}

	@Override
	public synchronized String getType(Uri uri) {
		return null;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues initialValues) {
		checkCaller();
		Alarm clock = null;
		// Only clock/add/once is handled; any other URI, or a failed creation, returns null.
		switch (uriMatcher.match(uri)) {
		case 10003:
			clock = createClockFromUri(uri);
			break;
		}
		if (clock != null) {
			return Uri.parse(uri.toString().concat("&id=").concat(String.valueOf(clock.getId())));
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		checkCaller();
		final int type = uriMatcher.match(uri);
		Cursor clockCur = null;
		// An unmatched URI gives -1 and therefore a null cursor.
		if (type >= 0) {
			final ClockDao clockDao = DaoFactory.getClockDao(getContext());
			switch (type) {
			case 10000:
				clockCur = clockDao.queryActive();
				break;
			default:
				// Every other matched code, the operation codes included, is passed to queryCursor
				// as a template id.
				clockCur = clockDao.queryCursor(type);
			}
		}
		return clockCur;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		checkCaller();
		int count;
		switch (uriMatcher.match(uri)) {
		case 10002:
			// Counts 1 when the clock's enabled state was changed, 0 otherwise.
			count = toggleClock(uri) ? 1 : 0;
			break;
		case 10001:
			Toggleable strikeLogic = LogicFactory.getSettingsLogic(getContext());
			// Flips the strike clock's state as read by isEnabled and reports one row regardless
			// of outcome.
			strikeLogic.setEnabled(!strikeLogic.isEnabled());
			count = 1;
			break;
		default:
			count = 0;
		}
		return count;
	}

	private boolean toggleClock(Uri uri) {
		try {
			// A missing id passes null to Long.valueOf, which throws; the catch below turns that
			// and any other failure into false.
			final long id = Long.valueOf(uri.getQueryParameter("id"));
			final AlarmService clockLogic = LogicFactory.getAlarmLogic(getContext());
			final Alarm clock = clockLogic.getById(id);
			if (clock != null) {
				// The visible flag serves as the current enabled state and is written back
				// negated.
				return clockLogic.setEnabled(id, !clock.isVisible());
			}
		} catch (Exception e) {
			// a missing or invalid id leaves the clock unchanged
		}
		return false;
	}

	private Alarm createClockFromUri(Uri uri) {
		final String name = uri.getQueryParameter("title");
		final String label = uri.getQueryParameter("note");
		final String alarmTime = uri.getQueryParameter("alarm_time");
		try {
			// alarm_time must parse as a long; otherwise the NumberFormatException ends in null.
			// Title and note may be null and are stored as given.
			final long alarmTimeMillis = Long.valueOf(alarmTime);
			final Alarm clock = new Alarm();
			// 17 is the one-time clock template
			clock.setRepeatMode(17);
			clock.setRepeatType(6);
			clock.setName(name);
			clock.setLabel(label);
			clock.setBaseTime(alarmTimeMillis);
			// The clock is returned only when addClock accepts it, and insert then reads its id.
			if (LogicFactory.getAlarmLogic(getContext()).addClock(clock)) {
				return clock;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ClockOperationException e) {
			e.printStackTrace();
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (ClockCheckException e) {
			e.printStackTrace();
		} catch (ClockDataException e) {
			e.printStackTrace();
		} catch (ClockSaveException e) {
			e.printStackTrace();
		} catch (AlarmExpiredException e) {
			e.printStackTrace();
		} catch (AlarmStartException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	private String getSignature(String packageName) {
		String signature = null;
		try {
			PackageInfo caller = getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// The first signature's character form is compared; an unknown package yields null.
			signature = caller.signatures[0].toCharsString();
			return signature;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return signature;
	}
	
	private void checkCaller() {
		int callingPID = Binder.getCallingPid();
		// The calling process name is only logged and used in one error message.
		String caller = ScreenUtils.getProcessName(getContext(), callingPID);
		Log.w("ZDClock", "caller is " + caller);
		String channel = DeviceUtils.getChannel(getContext());
		// All checks are skipped when the channel is "dev", in any letter case.
		if ("dev".equalsIgnoreCase(channel)) {
			return ;
		}
		PackageManager pm = getContext().getPackageManager();
		String[] callerPackages = pm.getPackagesForUid(Binder.getCallingUid());
		// A uid with no packages is rejected.
		if (callerPackages == null || callerPackages.length == 0) {
			throw new SecurityException(caller + " have error signature, so not allow call zdclock client");
		}
		// Only the first package sharing the calling uid is checked.
		String callerPackage = callerPackages[0];
		String mySignature = getSignature(getContext().getPackageName());
		String otherSignature = getSignature(callerPackage);
		// The caller's first signature must equal this app's; a failed lookup on either side
		// rejects the call.
		if (mySignature == null || otherSignature == null || !mySignature.equals(otherSignature)) {
			throw new SecurityException(callerPackage + " have error signature, so not allow call zdclock client");
		}
		
		// 校验权限
		try {
			PackageInfo callerInfo = pm.getPackageInfo(callerPackage, PackageManager.GET_PERMISSIONS);
			PermissionInfo[] callerPermissions = callerInfo.permissions;
			
			PackageInfo myInfo = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
			PermissionInfo[] myPermissons = myInfo.permissions;
			// A caller that declares no permissions is rejected.
			if (callerPermissions == null) {
				throw new SecurityException(callerPackage + " should add permisson");
			}
			// 检查权限级别
			for (PermissionInfo callerPermission : callerPermissions) {
				for (PermissionInfo myPermission : myPermissons) {
					if (myPermission.name.equals(callerPermission.name) && myPermission.protectionLevel != callerPermission.protectionLevel) {
						throw new SecurityException("Error permission protectedLevel");
					}
				}
			}
			
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// A package lookup failure here becomes a SecurityException.
			throw new SecurityException(callerPackage + " not found, so not allow call zdclock client");
		}
		
	}
}
