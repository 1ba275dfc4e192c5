/*
 * Ends an overscroll cancel: when settleAnimator finishes, or a touch down ends it early, this
 * runs finishSettle to clear the move flags and animOffset.
 */
package com.torvonix.android.calendartable.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class SettleAnimatorListener extends AnimatorListenerAdapter {
    final DrawingCachePager pager;

    SettleAnimatorListener(DrawingCachePager pager) {
        this.pager = pager;
    }

    @Override
    public final void onAnimationEnd(Animator arg0) {
        pager.finishSettle();
    }
}
