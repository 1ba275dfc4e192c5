package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.util.PreDrawAction;

final class AboutOptionCallback extends PreDrawAction {
    final AboutActivity activity;

    AboutOptionCallback(AboutActivity activity) {
        this.activity = activity;
    }

    /**
     * Moves the About screen's logo clear of the top edge when the pre-draw hook fires.
     */
    @Override
    public final boolean doPreDraw() {
        AboutActivity.adjustLogoPosition(activity);
        return true;
    }
}
