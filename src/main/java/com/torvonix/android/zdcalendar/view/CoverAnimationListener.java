package com.torvonix.android.zdcalendar.view;

import android.view.animation.Animation;

/**
 * Locks the cover layout while its background fades, and gives it its final visibility once a
 * fade-out has ended.
 */
final class CoverAnimationListener implements Animation.AnimationListener {
    final CoverLayout layout;
    private final boolean show;
    private final int visibility;

    CoverAnimationListener(CoverLayout layout, boolean show, int visibility) {
        this.layout = layout;
        this.show = show;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layout.locked = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.locked = false;
        if (!show) {
            layout.setVisibility(visibility);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
