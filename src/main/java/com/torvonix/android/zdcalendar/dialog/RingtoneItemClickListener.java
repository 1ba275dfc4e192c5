/*
 * Handles a tap on a list row by recording it as the selection and scheduling a preview of it.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

final class RingtoneItemClickListener implements DialogInterface.OnClickListener {

    final RingtonePickerDialog picker;

    RingtoneItemClickListener(RingtonePickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.picker.selectedIndex = which;
        // Removing any pending preview first means rapid taps play only the latest row. The zero
        // delay still runs the preview later on the handler's looper, after this click returns.
        this.picker.handler.removeCallbacks(this.picker.previewRunnable);
        this.picker.previewIndex = which;
        this.picker.handler.postDelayed(this.picker.previewRunnable, 0L);
    }
}
