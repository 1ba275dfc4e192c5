/*
 * Handles the result of a Renren authorization started by BirthdayImportFragment.authorizeRenren
 * for one calendar. Cancel and error are ignored. A success of type 1 starts the Renren sync and
 * opens the Renren friend list with the provider's context.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;

import java.util.Map;

final class RenrenAuthCallback implements ShareListener {
    final ZCalendar calendar;
    RenrenAuthCallback(ZCalendar calendar) {
        this.calendar = calendar;
    }
    
    @Override
    public final void onCancel() {
    }

    @Override
    public final void onError(ShareProvider provider, int e) {
    }

    @Override
    public final void onSuccess(ShareProvider provider, int type, Map result) {
        // Other success types do nothing.
        if (type == 1) {
            Context context = provider.getContext();
            // Platform code 0 is Renren, matching the code passed to startFriendList on the next
            // line.
            CalendarUtils2.startThirdPlatformSync(context, calendar, 0);
            BirthdayImportFragment.startFriendList(context, calendar, 0);

            StatsReporter.logEvent("子日历账号绑定", "授权成功",
                    "人人网");
        }
    }
}
