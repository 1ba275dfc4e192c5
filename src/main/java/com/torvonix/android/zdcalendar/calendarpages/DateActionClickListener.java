package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

/**
 * Forwards every click to AlmanacFragment.backToToday, whatever view was clicked.
 */
final class DateActionClickListener implements View.OnClickListener {
    final AlmanacFragment fragment;

    DateActionClickListener(AlmanacFragment almanacFragment) {
        fragment = almanacFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.backToToday();
    }
}
