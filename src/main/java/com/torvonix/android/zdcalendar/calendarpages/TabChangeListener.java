/*
 * Responds to tab switches. It refreshes the new tab's header, shows the share button for the
 * first tab and hides it for the other two. On the second and third tabs it offers the one-time
 * reminder dialog.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.app.AlertDialog;
import android.widget.TabHost;

import com.torvonix.android.zdcalendar.dialog.DialogBuilders;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendarinter.R;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    final ConstellationFragment fragment;

    TabChangeListener(ConstellationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTabChanged(String tag) {
        // Looks up the tab position by title. A tag that matches none leaves pageIndex equal to
        // the array length, and the method returns without changing anything instead of throwing.
        int pageIndex = 0;
        for (; pageIndex < fragment.tabs.length; ++pageIndex) {
            if (fragment.tabs[pageIndex].getTitle().equals(tag)) {
                break;
            }
        }

        if (pageIndex == fragment.tabs.length) {
            return;
        }

        fragment.tabs[pageIndex].updateHeader();

        switch (pageIndex) {
            case 1:
            {
                    fragment.setShareButtonVisible(false);
                    // Cases 1 and 2 do the same work. The dialog appears only if notifyPending is
                    // still set, and it is cleared in memory and in preferences so it is not
                    // offered again.
                    if (fragment.notifyPending) {
                        AlertDialog dialog = DialogBuilders.newBuilder(fragment.getActivity())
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
            break;
            case 2:
            {
                    fragment.setShareButtonVisible(false);
                    if (fragment.notifyPending) {
                        AlertDialog dialog = DialogBuilders.newBuilder(fragment.getActivity())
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
            break;
            default:
                fragment.setShareButtonVisible(true);
                break;
        }
    }

}
