/*
 * Receives the FestivalInfo of the festival header page that was tapped.
 */
package com.torvonix.android.zdcalendar.adapter;

import com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo;

public interface FestivalClickCallback {
    void onHeaderClick(FestivalInfo festivalinfo);
}
