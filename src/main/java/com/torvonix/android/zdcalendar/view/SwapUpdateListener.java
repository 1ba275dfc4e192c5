/*
 * On each frame of an item swap, moves the first item's view to the animated top and keeps the
 * second's exactly two item heights below it, making both visible so the pair slides together.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

// ItemSwap动画中，每帧更新的处理
final class SwapUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final InfoNoteGroup group;
    final NoteItem first;
    final NoteItem second;

    SwapUpdateListener(InfoNoteGroup group, NoteItem first, NoteItem second) {
        this.group = group;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, or this cast fails.
        int top = ((Integer) animation.getAnimatedValue()).intValue();
        View atop = first.getView();
        if (atop.getVisibility() != View.VISIBLE)
            atop.setVisibility(View.VISIBLE);
        atop.offsetTopAndBottom(top - atop.getTop());
        atop.invalidate();
        View abottom = second.getView();
        if (abottom.getVisibility() != View.VISIBLE)
            abottom.setVisibility(View.VISIBLE);
        // For example, top -30 and itemHeight 60 put the second view at -30+120=90.
        abottom.offsetTopAndBottom((top + 2 * group.itemHeight) - abottom.getTop());
        abottom.invalidate();
    }
}
