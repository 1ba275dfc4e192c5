/*
 * Receives a ringtone picker's result code and chosen uri.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.net.Uri;

public interface OnRingtoneSelectedListener {

    /**
     * RingtonePickerDialog passes 0 with the chosen uri after OK, 1 with null after Cancel, and 1
     * with the existing uri after any other dismissal.
     */
    void onRingtoneSelected(int resultCode, Uri ringtoneUri);
}
