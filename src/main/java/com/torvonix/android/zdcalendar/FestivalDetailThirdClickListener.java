package com.torvonix.android.zdcalendar;

import android.view.View;

final class FestivalDetailThirdClickListener implements View.OnClickListener {
    final FestivalDetailActivity activity;
    FestivalDetailThirdClickListener(FestivalDetailActivity festivalDetailActivity) {
        this.activity = festivalDetailActivity;
    }

    @Override
    public final void onClick(View view) {
       // Each click shares the festival; the clicked view is not used.
       FestivalDetailActivity.shareFestival(this.activity);
    }
}
