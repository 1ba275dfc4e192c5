package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.util.PreDrawAction;

final class AboutOptionCallback extends PreDrawAction {
    final AboutActivity activity;

    AboutOptionCallback(AboutActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs the About screen's feedback email action when the pre-draw hook fires.
     */
    @Override
    public final boolean doPreDraw() {
        AboutActivity.sendFeedbackEmail(activity);
        return true;
    }
}
