package com.torvonix.android.zdcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.zdcalendar.StatusNotifManager;
import com.torvonix.android.zdcalendar.config.ConfigManager;
import com.torvonix.android.zdcalendar.config.LanguageConfig;
import com.torvonix.android.zdcalendar.util.AppUtils;
import com.torvonix.android.zdcalendar.view.CalendarElement;

public class LocaleChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are ignored. A null action would throw here.
		if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
			// Flags are reset before the reloads below. Festival regions and strings are reloaded
			// with a true flag, then the splash data and week notification are refreshed.
			LanguageConfig.initLanguageFlags();

			CalendarElement.refreshWorkdayMarker(context);
			FestivalUtil.loadRegion(context, ConfigManager.getRegion(context), true);
			FestivalUtil.ensureRegionLoaded(context, ConfigManager.getHolidayRegion(context), false, true);

			AppUtils.loadStringResources(context, true);
			AppUtils.refreshSplashData(context);

			StatusNotifManager.getInstance().refreshWeekNotification(context);
		}
	}
}
