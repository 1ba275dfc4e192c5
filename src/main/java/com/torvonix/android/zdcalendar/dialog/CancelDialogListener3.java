/*
 * Negative-button handler for the unbind confirmation in GoogleAccountFragment; it only cancels
 * the dialog and leaves the bindings unchanged.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

final class CancelDialogListener3 implements DialogInterface.OnClickListener {
    final GoogleAccountFragment fragment;

    CancelDialogListener3(GoogleAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
