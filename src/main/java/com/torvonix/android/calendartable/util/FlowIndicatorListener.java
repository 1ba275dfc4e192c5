package com.torvonix.android.calendartable.util;

import android.view.View;

/**
 * Follows a ViewFlow's paging, as CircleFlowIndicator does.
 */
public interface FlowIndicatorListener {
    public abstract void onPageSwitched(View view, int position);
    public abstract void onScrolled(View view, int h, int v);
    public abstract void setCurrentPosition(int position);
}
