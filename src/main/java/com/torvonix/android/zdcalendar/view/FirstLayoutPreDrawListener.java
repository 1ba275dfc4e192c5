/*
 * One-shot pre-draw hook: on the first pre-draw it unregisters itself, then starts the group's
 * entrance animation, returning true so that frame still draws.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.ViewTreeObserver;

final class FirstLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ViewTreeObserver observer;
    final InfoNoteGroup group;

    FirstLayoutPreDrawListener(InfoNoteGroup group, ViewTreeObserver vto) {
        this.group = group;
        observer = vto;
    }

    @Override
    public final boolean onPreDraw() {
        // Removing the listener first keeps later frames from restarting the animation.
        observer.removeOnPreDrawListener(this);
        group.playEntranceAnimation();
        return true;
    }
}
