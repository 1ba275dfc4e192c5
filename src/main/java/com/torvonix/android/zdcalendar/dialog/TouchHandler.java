package com.torvonix.android.zdcalendar.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Shows the cursor of a touched email field again; submitAccount hides it.
 */
final class TouchHandler implements View.OnTouchListener {

    final UserCentreFragment fragment;

    TouchHandler(UserCentreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((EditText) v).setCursorVisible(true);
        }
        // The field still handles the touch itself.
        return false;
    }
}
