/*
 * When the ringtone picker closes, this stops any playing system preview and passes the picker's
 * stored result to its callback. It then deactivates the ringtone cursor and releases the sound
 * player.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;
import android.net.Uri;

final class RingtoneDismissListener implements DialogInterface.OnDismissListener {

    final RingtonePickerDialog picker;

    RingtoneDismissListener(RingtonePickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if(this.picker.ringtoneManager != null) {
            this.picker.ringtoneManager.stopPreviousRingtone();
        }

        // resultCode and pickedUri hold what RingtoneOkCancelListener stored, or the constructor
        // defaults of 1 and the existing uri if no button was pressed.
        if(this.picker.callback != null) {
            OnRingtoneSelectedListener listener = this.picker.callback;
            int resultCode = this.picker.resultCode;
            Uri pickedUri = this.picker.pickedUri;
            listener.onRingtoneSelected(resultCode, pickedUri);
        }

        this.picker.ringtoneManager.getCursor().deactivate();
        this.picker.ringtonePlayer.release();
    }
}
