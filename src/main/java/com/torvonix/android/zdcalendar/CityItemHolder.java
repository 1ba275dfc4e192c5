/*
 * View holder kept as a hot-city cell's tag, so HotCityAdapter can reuse the cell's name and
 * container views without looking them up again.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.TextView;

final class CityItemHolder {
    View containerView;
    TextView nameView;
    final HotCityAdapter adapter;

    CityItemHolder(HotCityAdapter adapter) {
        this.adapter = adapter;
    }
}
