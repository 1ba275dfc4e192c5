/*
 * Receives the outcome of third-party authorization started from the birthday guide. Failures show
 * a toast for Facebook or Renren. A success for request type 1 saves any picked birthday, opens
 * the friend list for that platform, hides the guide and starts syncing a fixed settings calendar.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.friends.FriendListActivity;

import java.util.Map;

final class ShareResultHandler implements ShareListener {
	final GuideController dialog;

	ShareResultHandler(GuideController controller) {
		this.dialog = controller;
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onError(ShareProvider provider, int requestType) {
		// -1 marks a provider without a name string; resource ids are positive, so only the two
		// known providers get a toast.
		int i = -1;
		if ("Facebook".equals(provider.getName()))
			i = R.string.facebook;
		else if ("Renren".equals(provider.getName()))
			i = R.string.renren;
		if (i > 0) {
			String str = this.dialog.context.getString(i)
					+ this.dialog.context.getString(R.string.authorize)
					+ this.dialog.context.getString(R.string.failed);
			ViewUtils.showToast(this.dialog.context, str);
		}
	}

	@Override
	public final void onSuccess(ShareProvider provider,
			int requestType, Map params) {
		// Platform code passed on: 1 for Facebook, 0 for Renren, the same codes
		// ChoiceDialogClickListener branches on.
		int i = 1;
		// The calendar is looked up before the request type is checked, so it is fetched even when
		// the call does nothing else.
		ZCalendar calendar = EventQueryFactory.getSettingsSource(
				this.dialog.context).findByUid("000000000000000000000000000000c04");
		if (requestType == 1) {
			String str;
			if ("Facebook".equals(provider.getName())) {
				str = "Facebook";
			} else {
				if (!"Renren".equals(provider.getName()))
					return;
				str = "人人网";
				i = 0;
			}
			if (this.dialog.birthdayEvent != null)
				EventQueryFactory.getReminderSource(
						this.dialog.context)
						.onEventChanged(this.dialog.birthdayEvent);
			Intent intent = new Intent(this.dialog.context,
					FriendListActivity.class);
			intent.putExtra("ThirdPlatform", i);
			// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed because the start goes through a
			// context that may not be an activity.
			intent.addFlags(268435456);
			this.dialog.context.startActivity(intent);
			this.dialog.hideGuide();
			CalendarUtils2.startThirdPlatformSync(this.dialog.context,
					calendar, i);
			StatsReporter.logEvent("子日历账号绑定", "授权成功", str);
			this.dialog.setGuideShown("Birthday", false);
		}
	}
}
