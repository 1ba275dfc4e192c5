package com.torvonix.android.zdcalendar.a;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;

import com.torvonix.android.zdcalendar.dialog.AccountSelectorDialog;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.service.TokenRefreshCallback;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;

/**
 * Takes the AccountManager's answer to a token request. A granted token is kept; a first one binds
 * the account, a refreshed one resends the sync that asked for it. With no token (the user has not
 * allowed the access, or the account is gone) the user is told so.
 */
final class GoogleTokenCallback implements AccountManagerCallback<Bundle> {
    final Context context;
    final String accountName;
    final ZCalendar calendar;
    final TokenRefreshCallback refreshCallback;

    GoogleTokenCallback(Context context, String accountName, ZCalendar calendar,
            TokenRefreshCallback refreshCallback) {
        this.context = context;
        this.accountName = accountName;
        this.calendar = calendar;
        this.refreshCallback = refreshCallback;
    }

    @Override
    public final void run(AccountManagerFuture<Bundle> future) {
        String token = null;
        try {
            token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (token == null) {
            ViewUtils.showToast(context, context.getString(R.string.google_token_missing, accountName));
        } else {
            ZCalendar account = GoogleAuth.saveToken(context, accountName, token);
            if (refreshCallback == null) {
                AccountSelectorDialog.bindGoogleCalendar(context, calendar, account);
            }
        }
        if (refreshCallback != null) {
            refreshCallback.onTokenRefreshed(token);
        }
    }
}
