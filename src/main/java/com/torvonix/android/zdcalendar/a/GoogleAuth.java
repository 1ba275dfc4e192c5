package com.torvonix.android.zdcalendar.a;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.service.CaldavSyncService;
import com.torvonix.android.zdcalendar.service.TokenRefreshCallback;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;

/**
 * Stand-in for the Google sign-in that grants the CalDAV token (a sign-in service, not rebuilt
 * here). Every authorization request only tells the user that Google sign-in is not available,
 * and a token refresh answers with no token, so the sync that asked for it is not retried.
 */
public final class GoogleAuth {

    public static void authorize(Context context) {
        ViewUtils.showToast(context, R.string.google_sign_in_unavailable);
    }

    public static void startAuthorization(Context context, ZCalendar calendar) {
        authorize(context);
    }

    public static void authorizeForCalendar(Context context, ZCalendar calendar) {
        authorize(context);
    }

    public static void bindAccount(CaldavSyncService service, String accountName,
            TokenRefreshCallback callback) {
        callback.onTokenRefreshed(null);
    }
}
