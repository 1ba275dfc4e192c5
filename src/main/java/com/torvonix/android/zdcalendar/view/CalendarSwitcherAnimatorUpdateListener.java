/*
 * Feeds each frame's Float value into the switcher's progress and invalidates it, so drawing
 * follows the animation frame by frame.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;

final class CalendarSwitcherAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CalendarSwitcher switcher;

    CalendarSwitcherAnimatorUpdateListener(final CalendarSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        this.switcher.progress = (Float) animation.getAnimatedValue();
        this.switcher.invalidate();
    }
}
