/*
 * Positive button of the reminder dialog. It turns horoscope notifications on in GlobalPrefs, and
 * AlertDialog's default button handling then closes the dialog.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

final class HoroscopeOkListener implements DialogInterface.OnClickListener {
    final ConstellationFragment fragment;

    HoroscopeOkListener(ConstellationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GlobalPrefs.setHoroscopeNotifEnabled(fragment.getActivity(), true);
    }
}
