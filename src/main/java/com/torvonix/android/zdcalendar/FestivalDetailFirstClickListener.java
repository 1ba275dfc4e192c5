/*
 * Any click on the attached view sends the festival detail screen back to home through the
 * activity; the clicked view is ignored.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class FestivalDetailFirstClickListener implements View.OnClickListener {
    final FestivalDetailActivity activity;
    FestivalDetailFirstClickListener(FestivalDetailActivity festivalDetailActivity) {
        this.activity = festivalDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.returnToHome();
    }
}
