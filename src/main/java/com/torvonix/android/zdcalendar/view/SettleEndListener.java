package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Once the stacked items have slid back, the group collapses to its single item.
 */
final class SettleEndListener extends AnimatorListenerAdapter {
    final InfoNoteGroup group;

    SettleEndListener(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        group.resetState();
    }
}
