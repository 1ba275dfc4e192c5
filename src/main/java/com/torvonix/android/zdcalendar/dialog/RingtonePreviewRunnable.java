/*
 * Previews the row in the picker's previewIndex when the handler runs it. The silent index stops
 * the system preview. Rows below uriCount stop it and then play through SoundPlayer. Later rows
 * play the RingtoneManager ringtone at the derived cursor position.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.media.Ringtone;
import android.net.Uri;

final class RingtonePreviewRunnable implements Runnable {

    final RingtonePickerDialog picker;

    RingtonePreviewRunnable(RingtonePickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public final void run() {
        int index = this.picker.previewIndex;
        if(index == this.picker.silentIndex) {
            this.picker.ringtoneManager.stopPreviousRingtone();
        } else if(index < this.picker.uriCount) {
            this.picker.ringtoneManager.stopPreviousRingtone();
            Uri uri = this.picker.uris[index];
            this.picker.ringtonePlayer.playUri(uri);
        } else {
            // This is the same mapping OK uses; for example, uriCount 3 and previewIndex 4 give
            // position 1.
            int position = index - this.picker.uriCount - this.picker.ringtoneOffset;
            Ringtone ringtone = this.picker.ringtoneManager.getRingtone(position);
            // A null ringtone plays nothing.
            if(ringtone != null) {
                ringtone.play();
            }
        }
    }
}
