/*
 * Reacts to the zodiac indicator. When a different sign is picked, it may offer the one-time
 * reminder dialog, then records the sign and shows its page on the current tab.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.app.AlertDialog;

import com.torvonix.android.zdcalendar.dialog.DialogBuilders;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.view.ZodiacIndicatorListener;
import com.torvonix.android.zdcalendarinter.R;

final class IndicatorSelectListener implements ZodiacIndicatorListener {
    final ConstellationFragment fragment;

    IndicatorSelectListener(ConstellationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChanged(int position, int detailFlag) {
        // Only detail flags 1 and 3 act; every other value is ignored.
        switch (detailFlag) {
            case 1:
            case 3:
                // The dialog is offered only when the sign actually changes and notifyPending is
                // still set. Both the flag and the stored preference are then cleared.
                if (fragment.selectedIndex != position) {
                    if (fragment.notifyPending) {
                        AlertDialog dialog = DialogBuilders.newBuilder(
                                fragment.getActivity())
                                .setMessage(R.string.horoscope_notif_dialog_msg)
                                .setPositiveButton(fragment.getString(R.string.horoscope_notif_dialog_ok),
                                        new HoroscopeOkListener(fragment))
                                .setNegativeButton(fragment.getString(R.string.horoscope_notif_dialog_cancel), new HoroscopeCancelListener(fragment)).create();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                        fragment.notifyPending = false;
                        GlobalPrefs.hideHoroscopeNotifDialog(fragment.getActivity());
                    }
                }

                // The sign is recorded and its page shown for both flags, even when the position
                // is unchanged.
                fragment.selectedIndex = position;
                fragment.currentTab().showPage(position);
                break;
            default:
                break;
        }
    }
}
