/*
 * At the start of the expand animation, moves every visible view to top 0, so the per-frame expand
 * updates spread them out from a common stacked point; the end callback does nothing.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class ExpandStartListener extends AnimatorListenerAdapter {
    final InfoNoteGroup group;

    ExpandStartListener(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        int count = group.visibleViews.size();
        for (int i = 0; i < count; i++) {
            View view = (View) group.visibleViews.get(i);
            // 所有项先归位到顶部
            view.offsetTopAndBottom(-view.getTop());
            view.invalidate();
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
    }
}
