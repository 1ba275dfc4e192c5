package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

/**
 * Forwards every click to AlmanacFragment.backToToday, whatever view was clicked.
 */
final class DateActionClickListener implements View.OnClickListener {
    final AlmanacFragment fragment;

    DateActionClickListener(AlmanacFragment paramAlmanacFragment) {
        fragment = paramAlmanacFragment;
    }

    @Override
    public final void onClick(View paramView) {
        fragment.backToToday();
    }
}
