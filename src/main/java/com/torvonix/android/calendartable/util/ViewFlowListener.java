/*
 * Callbacks for a selection change, flagged when the user caused it, and for settling.
 */
package com.torvonix.android.calendartable.util;

import android.view.View;

public interface ViewFlowListener {
	public abstract boolean onSelectionChanged(View v, boolean fromUser);
    public abstract void onSettled();
}
