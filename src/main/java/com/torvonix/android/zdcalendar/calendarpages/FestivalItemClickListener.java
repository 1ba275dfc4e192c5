/*
 * Opens the festival detail screen for a tapped row, passing that row's entry as a Parcelable
 * extra.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class FestivalItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final FestivalFragment fragment;

    FestivalItemClickListener(FestivalFragment festivalfragment)
    {
        fragment = festivalfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        Bundle bundle = new Bundle();
        // The adapter's getItem returns null, so the entry is read from the fragment's list; the
        // row position indexes that list directly because the adapter shows it in the same order.
        bundle.putParcelable("com.torvonix.android.zdcalendar.EXTRA_FESTIVAL_INFO", (Parcelable)fragment.festivals.get(i));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(fragment.getActivity(), com.torvonix.android.zdcalendar.FestivalDetailActivity.class);
        fragment.startActivity(intent);
        CalendarUtils.overrideTransition(fragment.getActivity());
    }
}
