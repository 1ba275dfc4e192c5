package com.torvonix.android.zdcalendar.util;

import android.widget.Button;

/**
 * The deletion mode picked in the delete-calendar dialog (-1 while none is picked) and the
 * dialog's OK button, which stays disabled until a mode is picked.
 */
final class DeleteChoiceState {
    int choice;
    Button okButton;
}
