/*
 * Any click on the attached view toggles the festival detail screen's chrome visibility; the
 * clicked view itself is not examined.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class FestivalDetailSecondClickListener implements View.OnClickListener {
    final FestivalDetailActivity activity;
    FestivalDetailSecondClickListener(FestivalDetailActivity festivalDetailActivity) {
        this.activity = festivalDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.toggleChromeVisibility();
    }
}
