/*
 * A one-shot global layout listener that removes a view from its parent on the next layout pass.
 * It unregisters itself first, while the observer is alive, so it does not fire again on later
 * layouts.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class ViewRemoveOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewGroup parent;
    final View view;
    ViewRemoveOnLayoutListener(ViewGroup parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        ViewTreeObserver observer = parent.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeGlobalOnLayoutListener(this);
        }
        parent.removeView(view);
    }
}
