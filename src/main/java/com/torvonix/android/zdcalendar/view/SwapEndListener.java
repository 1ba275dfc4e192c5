/*
 * Frames an item swap. At the start it places the first item's view at top 0 and the second's at
 * twice itemHeight, both visible. At the end it hides the first view and makes targetIndex the
 * group's selected index.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class SwapEndListener extends AnimatorListenerAdapter {
    final InfoNoteGroup group;
    final NoteItem first;
    final NoteItem second;
    final int targetIndex;

    SwapEndListener(InfoNoteGroup group, NoteItem atop, NoteItem abottom, int targetIndex) {
        this.group = group;
        first = atop;
        second = abottom;
        this.targetIndex = targetIndex;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        View atop = first.getView();
        atop.setVisibility(View.INVISIBLE);

        group.selectedIndex = targetIndex;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        View atop = first.getView();
        // Offsetting by minus the current top puts the view at 0, whatever its old position.
        atop.offsetTopAndBottom(-atop.getTop());
        atop.setVisibility(View.VISIBLE);
        atop.invalidate();
        View abottom = second.getView();
        // For example, with itemHeight 60 the second view starts at 120, two rows below the first.
        abottom.offsetTopAndBottom(2 * group.itemHeight - abottom.getTop());
        abottom.setVisibility(View.VISIBLE);
        abottom.invalidate();
    }
}
