/*
 * On a locale change, reloads language-dependent data in order: language flags, the workday
 * marker, holiday region and festival group data, cached string resources and splash data, and
 * finally the week notification. Broadcasts with any other action are ignored.
 */
package com.torvonix.android.zdcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.zdcalendar.StatusNotifManager;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.view.CalendarElement;

public class LocaleChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
			LanguageFlags.initLanguageFlags();

			CalendarElement.refreshWorkdayMarker(context);
			FestivalUtil.loadRegion(context, GlobalPrefs.getHolidayRegion(context), true);
			FestivalUtil.ensureRegionLoaded(context, GlobalPrefs.getFestivalGroup(context), false, true);

			CalendarUtils.loadStringResources(context, true);
			CalendarUtils.refreshSplashData(context);

			// Runs last, after strings and festival data have been reloaded.
			StatusNotifManager.getInstance().refreshWeekNotification(context);
		}
	}
}
