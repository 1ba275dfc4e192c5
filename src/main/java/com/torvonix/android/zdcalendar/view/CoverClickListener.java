package com.torvonix.android.zdcalendar.view;

import android.view.View;

/**
 * A tap on the faded background beside the cover hides it.
 */
final class CoverClickListener implements View.OnClickListener {
    final CoverLayout layout;

    CoverClickListener(CoverLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.hide();
    }
}
