package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

final class SideBarItemClickListener implements AdapterView.OnItemClickListener {
    final SideBarFragment fragment;

    SideBarItemClickListener(SideBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first row, the festival entry, reacts: it opens the festival page and clears
        // its new marker.
        if (0 == position) {
            SideBarFragment.launchAppPage(fragment);
            SideBarFragment.markInterFestivalSeen(fragment, view);
        }
    }
}
