/*
 * Expands the short 28 to 32 period list. The clicked show-all button hides itself, the list gets
 * its fixed height, and the adapter receives the full 15 to 100 range. A ScrollToPeriodRunnable is
 * then posted 100 ms later to scroll to the stored period.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvonix.android.zdcalendar.adapter.MenstrualPeriodAdapter;
import com.torvonix.android.zdcalendarinter.R;

/**
 * 生理周期设置，显示全部
 */
final class ShowAllClickListener implements View.OnClickListener {
    final MenstrualSettingFragment fragment;
    final ListView listView;
    final MenstrualPeriodAdapter adapter;

    ShowAllClickListener(MenstrualSettingFragment fragment, ListView listView, MenstrualPeriodAdapter adapter) {
        this.fragment = fragment;
        this.listView = listView;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        v.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParam = this.listView.getLayoutParams();
        layoutParam.height = this.fragment.getResources().getDimensionPixelSize(R.dimen.menstrual_listview_height);
        this.listView.setLayoutParams(layoutParam);
        this.adapter.setItems(MenstrualSettingFragment.createRange(15, 100));
        // The scroll is posted, not run at once, so it happens after the list has taken the new
        // items and height.
        this.listView.postDelayed(new ScrollToPeriodRunnable(this), 100L);
    }
}
