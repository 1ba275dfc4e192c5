/*
 * Copies each animated integer into the background's fadeAlpha and redraws it, so the foreground
 * fade advances one step per frame.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;

// 前景的透明度渐变效果
final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MonthlyCalendarBackground background;

    AlphaUpdateListener(MonthlyCalendarBackground background) {
        this.background = background;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Integer values, or this cast throws ClassCastException.
        background.fadeAlpha = (Integer) animator.getAnimatedValue();
        background.invalidate();
    }
}
