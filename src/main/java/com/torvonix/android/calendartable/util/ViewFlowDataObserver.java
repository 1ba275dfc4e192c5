/*
 * On an adapter change, finds the adapter position of the view now on the current screen, then
 * refreshes the flow's views.
 */
package com.torvonix.android.calendartable.util;

import android.database.DataSetObserver;
import android.view.View;

final class ViewFlowDataObserver extends DataSetObserver {
    final ViewFlow flow;

    ViewFlowDataObserver(final ViewFlow view) {
        flow = view;
    }

    @Override
    public final void onChanged() {
        final View wv = flow.getChildAt(flow.currentScreenIndex);
        if (wv != null) {
            // Linear search by equals; if no item matches, currentAdapterIndex keeps its old
            // value.
            for (int pos = 0; pos < flow.adapter.getCount(); pos++) {
                if (wv.equals(flow.adapter.getItem(pos))) {
                    flow.currentAdapterIndex = pos;
                    break;
                }
            }
        }
        ViewFlow.refreshViews(flow);
    }

    @Override
    public final void onInvalidated() {
    }
}
