/*
 * Reports the WeiboProvider's authorization and share results for HolidayRemindDialog through its
 * loadingHelper and StatsReporter; once authorization succeeds, it starts the share with
 * shareHoliday.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;

import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Map;

final class ShareListener implements com.torvonix.android.common.share.ShareListener {
    final HolidayRemindDialog dialog;

    ShareListener(HolidayRemindDialog dialog) {
        this.dialog = dialog;
    }

    // state 1: authorize, state 2: share
    private static String getShareActionName(final Context context, final int state) {
        // Any other state leaves null, which StringBuilder.append writes as the text "null".
        String actionName = null;
        if (state == 1) {
            actionName = context.getString(R.string.authorize);
        } else if (state == 2) {
            actionName = context.getString(R.string.share);
        }
        return actionName;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onError(final ShareProvider provider, final int state) {
        // loadingHelper is set in the dialog's share click before this listener is installed, so
        // it is non-null here.
        final Context context = dialog.loadingHelper.getContext();
        final StringBuilder message = new StringBuilder();
        message.append(context.getString(R.string.sina_weibo));
        // The message joins the service name, the action and the result with no separators.
        message.append(getShareActionName(context, state));
        message.append(context.getString(R.string.failed));
        dialog.loadingHelper.showMessage(message.toString());
    }

    @Override
    public final void onSuccess(final ShareProvider provider, final int state, final Map arg2) {
        final Context context = dialog.loadingHelper.getContext();
        final StringBuilder message = new StringBuilder();
        message.append(context.getString(R.string.sina_weibo));
        message.append(getShareActionName(context, state));
        message.append(context.getString(R.string.success));
        dialog.loadingHelper.showMessage(message.toString());
        // State 1 chains into the actual share, so a single click covers authorize then share;
        // state 2 only logs the event.
        if (state == 1) {
            dialog.shareHoliday();
            StatsReporter.logEvent("分享情况", "授权成功", "新浪微博");
        } else if (state == 2) {
            StatsReporter.logEvent("分享成功", "补班放假", "新浪微博");
        }
    }
}
