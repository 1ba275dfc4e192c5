/*
 * Adapts a dialog's dismiss event to a ContextCallback, passing the context stored at construction
 * rather than anything taken from the dialog.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.content.DialogInterface;

final class DialogDismissCallbackListener implements DialogInterface.OnDismissListener {
    final ContextCallback callback;
    final Context context;

    DialogDismissCallbackListener(ContextCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.callback.onDialogFinished(this.context);
    }
}
