/*
 * Opens the festival detail screen for the header entry, which is index 0 of the fragment's sorted
 * list and so the earliest festival.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class FestivalHeaderClickListener
    implements android.view.View.OnClickListener
{

    final FestivalFragment fragment;

    FestivalHeaderClickListener(FestivalFragment festivalfragment)
    {
        fragment = festivalfragment;
    }

    @Override
    public final void onClick(View view)
    {
        Bundle bundle = new Bundle();
        // The entry is sent as a Parcelable extra under the same key the row click listener uses,
        // so the detail screen reads both the same way.
        bundle.putParcelable("com.torvonix.android.zdcalendar.EXTRA_FESTIVAL_INFO", (Parcelable)fragment.festivals.get(0));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(fragment.getActivity(), com.torvonix.android.zdcalendar.FestivalDetailActivity.class);
        fragment.startActivity(intent);
        CalendarUtils.overrideTransition(fragment.getActivity());
    }
}
