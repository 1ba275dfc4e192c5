package com.torvonix.android.zdcalendar.util;

import android.content.DialogInterface;

/**
 * Records the picked deletion mode and enables the OK button.
 */
final class DeleteChoiceListener implements DialogInterface.OnClickListener {
    final DeleteChoiceState state;

    DeleteChoiceListener(DeleteChoiceState state) {
        this.state = state;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        state.choice = which;
        state.okButton.setEnabled(true);
    }
}
