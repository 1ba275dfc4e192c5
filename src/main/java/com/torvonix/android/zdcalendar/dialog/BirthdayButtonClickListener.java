/*
 * Handles the birthday guide's bind button. When online, it gets the share provider named by
 * guide.platform, routes its result to ShareResultHandler, starts authorization and keeps the
 * provider in guide.sharer; offline, it shows a toast. Facebook is authorized through
 * handleAuthResult with a fixed permission list; any other platform uses authorize().
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.Toast;

import com.torvonix.android.common.share.ShareArgs;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.zdcalendar.CustomAuthorizeActivity;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;

final class BirthdayButtonClickListener implements View.OnClickListener {

	final GuideController guide;

	BirthdayButtonClickListener(final GuideController guidecontroller) {
		super();
		guide = guidecontroller;
	}

	@Override
	public final void onClick(final View view) {
		if (CalendarUtils.isNetworkConnected(guide.context)) {
		    ShareProvider shareprovider = ShareProvider.getProvider(guide.context, guide.platform);
            shareprovider.setActivityClass(CustomAuthorizeActivity.class);
            shareprovider.setListener(new ShareResultHandler(guide));
			if ("Facebook".equals(guide.platform)) {
			    String[] perms = { "read_friendlists", "friends_birthday", "friends_photos", "publish_actions" };
			    ShareArgs shareargs = new ShareArgs();
                shareargs.ids = perms;
			    shareprovider.handleAuthResult(shareargs);
			} else {
			    shareprovider.authorize();
			}

			// Stored after authorization starts, so guide.sharer keeps the last provider tried.
			guide.sharer = shareprovider;
		} else {
			Toast.makeText(guide.context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
		// Both stats events are logged even when the network check failed and nothing was started.
		StatsReporter.logEvent("子日历账号绑定", "授权请求", "Facebook".equals(guide.platform) ? "Facebook" : "人人网");
		StatsReporter.logEvent("多日历引导", "生日日历", "启用");
	}
}
