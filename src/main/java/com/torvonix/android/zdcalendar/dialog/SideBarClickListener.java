/*
 * Routes sidebar button clicks by view id. The settings button opens SettingsActivity and clears
 * its new-item flag, the user area opens UserCentreActivity, and the finish-edit button only
 * closes the edit panel. Each handled id also hides the edit panel, and unknown ids are ignored.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.NewFlagUtil;
import com.torvonix.android.zdcalendar.SettingsActivity;
import com.torvonix.android.zdcalendar.UserCentreActivity;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;

final class SideBarClickListener implements View.OnClickListener {
    final SideBarFragment fragment;

    SideBarClickListener(SideBarFragment sidebarfragment) {
        fragment = sidebarfragment;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        // Although default is written first, it runs only for ids not listed below, because case
        // order does not matter in a switch.
        default:
            return;

        case R.id.setting_btn:
            Intent intent1 = new Intent(fragment.getActivity(), SettingsActivity.class);
            fragment.startActivity(intent1);
            // The id is marked read before updateNewFlags refreshes the flag on this view, so the
            // refresh already sees the read state.
            NewFlagUtil.markIdRead(fragment.getActivity(), R.id.setting_btn);
            NewFlagUtil.updateNewFlags(fragment.getActivity(), new View[]{view});
            fragment.hideEditPanel();
            // Logged after the activity starts, using the same event and key as the user area
            // branch but a different value.
            StatsReporter.logEvent("\u4FA7\u8FB9\u680F\u884C\u4E3A\u5206\u5E03", "\u884C\u4E3A", "\u8BBE\u7F6E");
            return;

        case R.id.user_layout:
            StatsReporter.logEvent("\u4FA7\u8FB9\u680F\u884C\u4E3A\u5206\u5E03", "\u884C\u4E3A", "\u8D26\u53F7");
            Intent intent = new Intent(fragment.getActivity(), UserCentreActivity.class);
            fragment.startActivity(intent);
            fragment.hideEditPanel();
            return;

        case R.id.finish_edit:
            fragment.hideEditPanel();
            break;
        }
    }

}
