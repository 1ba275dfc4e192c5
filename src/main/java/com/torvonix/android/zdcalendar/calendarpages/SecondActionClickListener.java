package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

/**
 * Forwards every click to AlmanacFragment.shareAlmanac, whatever view was clicked.
 */
final class SecondActionClickListener implements View.OnClickListener {
    final AlmanacFragment fragment;

    SecondActionClickListener(AlmanacFragment almanacFragment) {
        fragment = almanacFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.shareAlmanac();
    }
}
