/*
 * Adapts a dialog button click to a ContextCallback with the stored context; the button index is
 * ignored, so it suits any button it is attached to.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.content.DialogInterface;

final class DialogOkCallbackListener implements DialogInterface.OnClickListener {
	final ContextCallback callback;
	final Context context;

	DialogOkCallbackListener(ContextCallback callback,
			Context context) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		this.callback.onDialogFinished(this.context);
	}
}
