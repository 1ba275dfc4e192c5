package com.torvonix.android.zdcalendar.a;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.service.CaldavSyncService;
import com.torvonix.android.zdcalendar.service.TokenRefreshCallback;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.util.JsonData;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Set;

/**
 * The app's own step of Google sign-in: takes a "com.google" account of the device from Android's
 * AccountManager and asks it for the OAuth token of Google Calendar, which the account's
 * authenticator grants. The token is kept with the account's calendar ("com.google#name"), where
 * the CalDAV sync reads it.
 */
public final class GoogleAuth {

    /** The token type of the Google Calendar scope, which the CalDAV calls need. */
    static final String TOKEN_TYPE = "oauth2:https://www.googleapis.com/auth/calendar";

    /** Seconds a Google access token is valid. */
    static final long TOKEN_LIFETIME = 3600L;

    public static void authorize(Context context) {
        authorizeForCalendar(context, null);
    }

    public static void startAuthorization(Context context, ZCalendar calendar) {
        authorizeForCalendar(context, calendar);
    }

    /**
     * Asks for the token of the first device account not bound yet. Once it is granted, the
     * account is bound to the calendar (to a new Google calendar when it is null) and synced.
     */
    public static void authorizeForCalendar(Context context, ZCalendar calendar) {
        AccountManager manager = AccountManager.get(context);
        Set<String> boundAccounts = CalendarUtils2.getGoogleAccountNames(context);
        for (Account account : manager.getAccountsByType("com.google")) {
            if (!boundAccounts.contains(CalendarShareUtils.makeKey(account.type, account.name))) {
                manager.getAuthToken(account, TOKEN_TYPE, null, true, new GoogleTokenCallback(
                        context.getApplicationContext(), account.name, calendar, null), null);
                return;
            }
        }
        if (context instanceof Activity) {
            CalendarUtils2.showNoAccountDialog((Activity) context);
        } else {
            ViewUtils.showToast(context, R.string.no_accounts_found);
        }
    }

    /**
     * Gives up the stored token, which has expired, and asks for a new one.
     */
    public static void bindAccount(CaldavSyncService service, String accountName,
            TokenRefreshCallback callback) {
        Context context = service.getApplicationContext();
        AccountManager manager = AccountManager.get(context);
        ZCalendar account = EventQueryFactory.getSettingsSource(context)
                .findByUid(CalendarShareUtils.makeKey("com.google", accountName));
        JsonData data = account == null ? null : account.getExtras().getObject(account.uid);
        if (data != null && data.getString("token") != null) {
            manager.invalidateAuthToken("com.google", data.getString("token"));
        }
        manager.getAuthToken(new Account(accountName, "com.google"), TOKEN_TYPE, null, true,
                new GoogleTokenCallback(context, accountName, null, callback), null);
    }

    /**
     * Keeps the token and the time it expires (in seconds) with the account's calendar.
     */
    static ZCalendar saveToken(Context context, String accountName, String token) {
        String key = CalendarShareUtils.makeKey("com.google", accountName);
        ZCalendar account = CalendarShareUtils.getOrCreateCalendar(context, key);
        account.getExtras().putObject(key, JsonData.create().put("token", token)
                .put("expires_time", System.currentTimeMillis() / 1000 + TOKEN_LIFETIME));
        EventQueryFactory.getSettingsSource(context).saveCalendar(account);
        return account;
    }
}
