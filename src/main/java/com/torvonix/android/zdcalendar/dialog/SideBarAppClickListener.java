/*
 * Handles taps on the sidebar's app list. Position 3 opens the clock through SideBarFragment.
 * Every other position logs a stats event and launches AppActivity with the position as the
 * launch_app extra.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.AppActivity;
import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class SideBarAppClickListener implements AdapterView.OnItemClickListener {
    final SideBarFragment fragment;

    SideBarAppClickListener(SideBarFragment sidebarfragment) {
        fragment = sidebarfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i,
            long l) {
        if (i == 3) {
            SideBarFragment.openZdClock(this.fragment);
        } else {
            if (i == 4) {
                // Position 4 also marks its item as seen on the tapped view before AppActivity is
                // launched.
                SideBarFragment.markInterFestivalSeen(this.fragment, view);
            }
            Intent intent = new Intent(fragment.getActivity(),
                    AppActivity.class);
            String s;
            // Chooses the stats label by position. Positions 0, 2 and 4 each have their own label,
            // and every other launching position, such as 1, shares the default one.
            switch (i) {
            case 0:
                s = "黄历";
                break;
            case 2:
                s = "星座运势";
                break;
            case 4:
                s = "节日节气";
                break;
            default:
                s = "其他工具";
                break;
            }
            StatsReporter.logEvent("侧边栏行为分布", "行为", s);
            // The raw list position is sent unchanged, not a label or an id.
            intent.putExtra("launch_app", i);
            intent.putExtra("IsFromZDCalendarActivity", true);
            fragment.startActivity(intent);
        }
    }
}
