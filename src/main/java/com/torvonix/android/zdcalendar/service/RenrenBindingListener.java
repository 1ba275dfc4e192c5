/*
 * Handles the Renren profile request started by BirthdayAccountCalendarHandleSevice. On success it
 * saves the calendar keyed by the Renren user id. If updateBirthdayCalendar is set, it stores that
 * key as renren_uid on the service's calendar, saves the record and announces the change locally.
 * Success, error and cancel all end with stopSelf, so the service lives only for one request.
 */
package com.torvonix.android.zdcalendar.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.renren.RenrenProvider;
import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

import java.util.Map;

final class RenrenBindingListener implements ShareListener {
	final BirthdayAccountCalendarHandleSevice service;
	final RenrenProvider renrenProvider;

	RenrenBindingListener(BirthdayAccountCalendarHandleSevice service, RenrenProvider renrenProvider) {
		this.service = service;
		this.renrenProvider = renrenProvider;
	}

	@Override
	public final void onCancel() {
		service.stopSelf();
	}

	@Override
	public final void onError(ShareProvider sharer, int code) {
		service.stopSelf();
	}

	@Override
	public final void onSuccess(ShareProvider sharer, int code, Map content) {
		// The key joins com.renren with the user_id in the provider's config, and
		// getOrCreateCalendar supplies the calendar saved under it.
		String uid = CalendarShareUtils.makeKey("com.renren", renrenProvider.getConfig().getString2("user_id"));

		ZCalendar calendar = CalendarShareUtils.getOrCreateCalendar(service.getApplicationContext(), uid);
		service.calendarManager.saveCalendar(calendar);

		if (service.updateBirthdayCalendar) {
			// Only a calendar whose status is not 0 is switched to status 0 with a new update time
			// and bound through bindUid with the fixed uid.
			boolean beforeNotBinded = service.calendar.status == 0 ? false : true;
				if(beforeNotBinded) {
					service.calendar.updateTime = DateFormatUtil.now();
					service.calendar.status = 0;
					service.calendarManager.bindUid("000000000000000000000000000000c04");
			}
			service.calendar.putExtra("renren_uid", uid);
			//保存第三方日历找到的新的uid
			service.calendarManager.updateCalendarRecord(service.calendar);
			// ThirdPlatform 0 marks Renren, matching any non-1 value in the service's start
			// intent; the broadcast carries the updated calendar and bindingChanged.
			Intent i = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
			i.putExtra("CalendarHandleAction", 0);
			i.putExtra("calendar", service.calendar);
			i.putExtra("ThirdPlatform", 0);
			i.putExtra("bindingChanged", true);
			LocalBroadcastManager.getInstance(service.getApplicationContext()).
			sendBroadcast(i);
		}
		service.stopSelf();
	}
}
