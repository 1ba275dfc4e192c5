package com.torvonix.android.zdcalendar;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class NickNameTouchListener implements View.OnTouchListener {
    final UserInfoActivity activity;

    NickNameTouchListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * A touch on the nickname field shows its cursor for editing. Returns false so the field
     * still handles the touch.
     */
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((EditText) view).setCursorVisible(true);
        }
        return false;
    }
}
