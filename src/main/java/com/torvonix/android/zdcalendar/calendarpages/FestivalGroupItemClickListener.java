/*
 * Opens FestivalDetailActivity for a festival tapped in a group's nested list. The FestivalInfo is
 * passed as a parcelable extra, the app's transition is applied through
 * CalendarUtils.overrideTransition, and a stats event is logged.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo;
import com.torvonix.android.zdcalendar.FestivalDetailActivity;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

import java.util.List;

final class FestivalGroupItemClickListener implements AdapterView.OnItemClickListener {
    final FestivalGroupAdapter adapter;
    final List festivals;

    FestivalGroupItemClickListener(FestivalGroupAdapter adapter, List festivals) {
        this.adapter = adapter;
        this.festivals = festivals;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long id) {
        // pos indexes the same group list that FestivalItemAdapter displays, so the tapped row and
        // the festival match.
        FestivalInfo info = (FestivalInfo) festivals.get(pos);
        Bundle b = new Bundle();
        // The same extra key is used by FestivalPagerClickListener and is read from the fragment
        // arguments in FestivalListFragment.setupViews.
        b.putParcelable("com.torvonix.android.zdcalendar.EXTRA_FESTIVAL_INFO", info);
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(adapter.fragment.getActivity(), FestivalDetailActivity.class);
        adapter.fragment.startActivity(intent);
        // The transition is applied right after startActivity so it affects the detail screen's
        // opening.
        CalendarUtils.overrideTransition(adapter.fragment.getActivity());
        StatsReporter.logEvent("153", "154", "157");
    }
}
