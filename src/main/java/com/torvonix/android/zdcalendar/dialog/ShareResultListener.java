/*
 * Waits for the result of binding an account to a sub-calendar. Cancel and error are ignored. Only
 * a success code of 1 starts the stored intent, starts third-party sync of the dialog's calendar
 * and logs the authorization success.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.content.Intent;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;

import java.util.Map;

/**
 * 子日历账号绑定授权结果监听
 */
final class ShareResultListener implements ShareListener {
    final AccountSelectorDialog dialog;
    final Intent intent;

    ShareResultListener(AccountSelectorDialog dialog, Intent intent){
        this.dialog = dialog;
        this.intent = intent;
    }
    @Override
    public final void onCancel() {}
    @Override
    public final void onError(ShareProvider p, int e) {}

    @Override
    public final void onSuccess(ShareProvider p, int iSuccess, Map link) {
        if (iSuccess == 1) {
            // The provider's context is used for both the activity start and the sync, since this
            // listener holds no context of its own.
            Context context = p.getContext();
            context.startActivity(this.intent);
            CalendarUtils2.startThirdPlatformSync(context, this.dialog.calendar, 0);
            StatsReporter.logEvent("子日历账号绑定", "授权成功", "人人网");
        }
    }
}
