/*
 * Opens FestivalDetailActivity for a festival tapped in the header pager. It uses the same extra
 * key and transition as the group list's item click, then logs a stats event whose last id differs
 * from that one.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Intent;
import android.os.Bundle;

import com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo;
import com.torvonix.android.zdcalendar.FestivalDetailActivity;
import com.torvonix.android.zdcalendar.adapter.FestivalClickCallback;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class FestivalPagerClickListener implements FestivalClickCallback {
    final FestivalListFragment fragment;
    
    FestivalPagerClickListener(FestivalListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onHeaderClick(FestivalInfo info) {
        Bundle b = new Bundle();
        b.putParcelable("com.torvonix.android.zdcalendar.EXTRA_FESTIVAL_INFO", info);
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(fragment.getActivity(), FestivalDetailActivity.class);
        // The activity is started from the fragment, and the transition is applied through its
        // host activity.
        fragment.startActivity(intent);
        CalendarUtils.overrideTransition(fragment.getActivity());
        StatsReporter.logEvent("153", "154", "156");
    }
}
