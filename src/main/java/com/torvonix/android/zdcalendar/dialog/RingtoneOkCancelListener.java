/*
 * Turns an OK or Cancel press into the picker's stored result and then dismisses the dialog, which
 * makes RingtoneDismissListener deliver that result.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;
import android.net.Uri;

final class RingtoneOkCancelListener implements DialogInterface.OnClickListener {

    final RingtonePickerDialog picker;

    RingtoneOkCancelListener(RingtonePickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean positive = false;
        // -1 is the positive button
        if(which == -1) {
            positive = true;
        }

        // Either button stops the system ringtone preview first.
        this.picker.ringtoneManager.stopPreviousRingtone();
        Uri uri;
        if(positive) {
            // Indexes below uriCount map into the given uris, and higher ones map to
            // RingtoneManager cursor positions. For example, uriCount 3, ringtoneOffset 0 and
            // selectedIndex 5 give position 2.
            if(this.picker.selectedIndex == this.picker.silentIndex) {
                uri = null;
            } else if(this.picker.selectedIndex < this.picker.uriCount) {
                uri = this.picker.uris[this.picker.selectedIndex];
            } else {
                int position = this.picker.selectedIndex - this.picker.uriCount - this.picker.ringtoneOffset;
                uri = this.picker.ringtoneManager.getRingtoneUri(position);
            }

            // 0 marks OK with the chosen uri, which is null for the silent index; 1 marks Cancel
            // with no uri.
            this.picker.resultCode = 0;
            this.picker.pickedUri = uri;
        } else {
            this.picker.resultCode = 1;
            this.picker.pickedUri = null;
        }

        dialog.dismiss();
    }
}
