package com.torvonix.android.zdcalendar;

import android.view.View;

final class FestivalDetailThirdClickListener implements View.OnClickListener {
    final FestivalDetailActivity activity;
    FestivalDetailThirdClickListener(FestivalDetailActivity festivalDetailActivity) {
        this.activity = festivalDetailActivity;
    }

    @Override
    public final void onClick(View view) {
       // Each click calls access$2300; the clicked view is not used.
       FestivalDetailActivity.access$2300(this.activity);
    }
}
