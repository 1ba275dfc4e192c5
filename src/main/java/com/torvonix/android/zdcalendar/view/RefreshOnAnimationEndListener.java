/*
 * Calls the group's resetState whenever the animation this listener is attached to ends.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

// 动画结束时重置状态
final class RefreshOnAnimationEndListener extends AnimatorListenerAdapter {
    final InfoNoteGroup group;

    RefreshOnAnimationEndListener(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        group.resetState();
    }
}
