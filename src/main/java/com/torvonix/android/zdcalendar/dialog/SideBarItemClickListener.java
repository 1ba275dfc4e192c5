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
        // Only the first row reacts. The refresh order is recomputed before switching calendar.
        if (0 == position) {
            fragment.recomputeNeedRefreshTimeRankOrder();
            fragment.switchCalendar(view);
        }
    }
}
