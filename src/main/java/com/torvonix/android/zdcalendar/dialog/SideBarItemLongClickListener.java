/*
 * Turns a long press on any row into the calendar list's select mode.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

final class SideBarItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SideBarFragment fragment;

    SideBarItemLongClickListener(SideBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first long press acts: it switches the adapter to select mode, redraws the
        // rows, shows the finish-edit and stub views, hides the app title, grid and inter-apps
        // list, and consumes the press.
        if (!fragment.calendarAdapter.isSelectMode()) {
            fragment.calendarAdapter.setSelectMode(true);
            fragment.calendarAdapter.notifyDataSetChanged();
            fragment.finishEditView.setVisibility(View.VISIBLE);
            fragment.stubView.setVisibility(View.VISIBLE);
            fragment.appTitleView.setVisibility(View.GONE);
            fragment.appGridView.setVisibility(View.GONE);
            fragment.interAppsListView.setVisibility(View.GONE);
            return true;
        }
        // Already in select mode, the press is not consumed.
        return false;
    }
}
