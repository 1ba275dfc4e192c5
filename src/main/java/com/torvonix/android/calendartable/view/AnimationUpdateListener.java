/*
 * Copies each animated value into pager.animOffset and invalidates the pager, so dispatchDraw
 * repaints the overscroll shift on every frame of the settle animation.
 */
package com.torvonix.android.calendartable.view;

import com.nineoldandroids.animation.ValueAnimator;

final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DrawingCachePager pager;

    AnimationUpdateListener(DrawingCachePager pager) {
        this.pager = pager;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        pager.animOffset = (Integer) animation.getAnimatedValue();
        pager.invalidate();
    }
}
