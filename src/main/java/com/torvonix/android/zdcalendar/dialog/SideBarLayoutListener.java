/*
 * Defers a guide badge update for position pos until calendarHeadView has been laid out, then runs
 * it once.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.view.ViewTreeObserver;

final class SideBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SideBarFragment fragment;
    final View calendarHeadView;
    final int pos;

    SideBarLayoutListener(SideBarFragment fragment, View calendarHeadView, int pos) {
        this.fragment = fragment;
        this.calendarHeadView = calendarHeadView;
        this.pos = pos;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters first so later layout passes do not repeat the update; a dead observer
        // throws on use, hence the isAlive check.
        ViewTreeObserver obs = calendarHeadView.getViewTreeObserver();
        if (obs.isAlive()) {
            obs.removeGlobalOnLayoutListener(this);
        }

        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return; // don't update badge when activity destroys
        }
        GuideHelper.updateBadge(fragment.getActivity(), pos);
    }
}
