/*
 * Callback run when a dialog finishes, given the context it was built with.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;

public abstract interface ContextCallback {
	public abstract void onDialogFinished(Context context);
}
