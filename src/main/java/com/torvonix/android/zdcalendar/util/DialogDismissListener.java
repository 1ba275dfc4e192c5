/*
 * Dialog button handler that dismisses the clicked dialog; the CrashHandler passed in is only
 * stored.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final CrashHandler owner;
    DialogDismissListener(CrashHandler crashhandler) {
        owner = crashhandler;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
