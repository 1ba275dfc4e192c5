/*
 * Binds a third-party account's calendar, then updates the calendar passed in the start intent
 * with the new uid and status. handleIntent stores the calendar cache, the update flag and the
 * intent's calendar in package-visible fields. It then asks the Renren or Facebook provider for
 * the user profile. The matching binding listener reads those fields when the profile arrives and
 * stops the service itself on every outcome.
 */
package com.torvonix.android.zdcalendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.common.share.provider.renren.RenrenProvider;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

/**
 * 本服务方便进行生日账号日历的绑定更新
 * 第三方日历绑定后，对现有的日历进行uid和status的更新
 */
public class BirthdayAccountCalendarHandleSevice extends Service {
	
	CalendarCache calendarManager;
	
	/**
	 * Read by the binding listeners; handleIntent sets it to true when the intent has no such
	 * extra.
	 */
	boolean updateBirthdayCalendar = true;
	
	ZCalendar calendar;

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onStart(Intent intent, int startId) {
		handleIntent(intent);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as a sticky service can receive on restart, is ignored.
		if (intent != null) {
			handleIntent(intent);
		}
		return START_STICKY;
	}

	private void handleIntent(Intent intent) {
		calendarManager = EventQueryFactory.getSettingsSource(getApplicationContext());
		// A value of 1 selects Facebook; any other value, including the default 0 for a missing
		// extra, selects Renren.
		int thirdPlatform = intent.getIntExtra("ThirdPlatform", 0);
		updateBirthdayCalendar = intent.getBooleanExtra("update_birthday_calendar", true);
		// The listeners change and save this calendar only when updateBirthdayCalendar is true, so
		// it must be present in that case.
		calendar = (ZCalendar) intent.getParcelableExtra("calendar");
		if (thirdPlatform != 1) {
			//renren
			RenrenProvider renrenProvider = (RenrenProvider) ShareProvider.
					getProvider(getApplicationContext(), "Renren");
			renrenProvider.fetchProfile(new RenrenBindingListener(this, renrenProvider));
		} else {
			//facebook
			FacebookProvider facebookProvider = (FacebookProvider) ShareProvider.
					getProvider(getApplicationContext(), "Facebook");
			facebookProvider.fetchUserProfile(new FacebookBindingListener(this, facebookProvider));
		}
	}
	

}
