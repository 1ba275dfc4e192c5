/*
 * Saves the ringtone chosen in the picker as the notification ringtone and refreshes its label in
 * SettingsActivity.
 */
package com.torvonix.android.zdcalendar;

import android.net.Uri;

import com.torvonix.android.zdcalendar.dialog.OnRingtoneSelectedListener;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

final class PickUriListener implements OnRingtoneSelectedListener {
    final SettingsActivity activity;

    PickUriListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRingtoneSelected(int which, Uri uri) {
        // Only selection 0 with a non-null uri is saved. Any other selection, or a null uri,
        // leaves the setting unchanged.
        if (which == 0 && uri != null) {
            GlobalPrefs.setNotifRingtone(activity, uri);
            activity.updateRingtoneLabel();
        }
    }
}
