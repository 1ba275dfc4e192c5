/*
 * One-shot layout hook: on the first global layout it unregisters the flow's globalLayoutListener,
 * then selects the flow's initialPosition.
 */
package com.torvonix.android.calendartable.util;

import android.view.ViewTreeObserver;

final class ViewFlowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewFlow flow;

    ViewFlowLayoutListener(final ViewFlow view) {
        flow = view;
    }

    @Override
    public final void onGlobalLayout() {
        flow.getViewTreeObserver().removeGlobalOnLayoutListener(flow.globalLayoutListener);
        flow.setSelection(flow.initialPosition);
    }
}
