/*
 * Share-provider callback created by AccountSelectorDialog. A success with code 1 starts the
 * intent given at construction, starts a third-platform sync for the dialog's calendar, and logs a
 * binding-success stat. Cancel, error and any other success code are ignored.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.content.Intent;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;

import java.util.Map;

final class ShareListener2
    implements ShareListener
{
    final Intent intent;
    final AccountSelectorDialog owner;

    ShareListener2(AccountSelectorDialog accountSelectorDialog, Intent startIntent)
    {
        owner = accountSelectorDialog;
        intent = startIntent;
    }

    @Override
    public final void onCancel()
    {
    }

    @Override
    public final void onError(ShareProvider shareProvider, int i)
    {
    }

    @Override
    public final void onSuccess(ShareProvider shareProvider, int i, Map map)
    {
        // Only code 1 is handled. The context for starting the activity and the sync comes from
        // the share provider, not from the dialog.
        if (i == 1)
        {
            Context context = shareProvider.getContext();
            context.startActivity(intent);
            CalendarUtils2.startThirdPlatformSync(context, owner.calendar, 1);
            StatsReporter.logEvent("\u5B50\u65E5\u5386\u8D26\u53F7\u7ED1\u5B9A", "\u6388\u6743\u6210\u529F", "Facebook");
        }
    }
}
