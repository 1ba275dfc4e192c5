/*
 * A one-shot pre-draw callback: it unregisters itself, then returns doPreDraw's result, which
 * decides whether drawing proceeds. The view field must be set first, as
 * ViewUtils.attachPreDrawAction does.
 */
package com.torvonix.android.zdcalendar.util;

import android.view.View;
import android.view.ViewTreeObserver;

public abstract class PreDrawAction implements ViewTreeObserver.OnPreDrawListener {
    View view;

    public abstract boolean doPreDraw();

    @Override
    public boolean onPreDraw() {
        final ViewTreeObserver observer = this.view.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        return this.doPreDraw();
    }
}
