package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final GuideController dialog;

    CancelDialogListener2(GuideController paramGuideController) {
        this.dialog = paramGuideController;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // cancel() rather than dismiss(), so a cancel listener on the dialog runs too.
        paramDialogInterface.cancel();
    }
}
