/*
 * Builds a frameless dialog in the CustomNoFrameDialog style that shows the acknowledgement_dialog
 * layout.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

public final class AcknowledgementDialog extends Dialog {

    public AcknowledgementDialog(Context context) {
        super(context, R.style.CustomNoFrameDialog);
        View view = this.getLayoutInflater().inflate(R.layout.acknowledgement_dialog, null);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        this.requestWindowFeature(1);
        this.setContentView(view);
    }
}
