/*
 * Records which of the account or password fields the user last pressed, storing it as the
 * fragment's focusedInput and showing its cursor. ScrollToFocusRunnable later gives that field
 * focus again.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.torvonix.android.zdcalendarinter.R;

final class FieldTouchListener implements View.OnTouchListener {

    final RegisterOrLoginDialog fragment;

    FieldTouchListener(RegisterOrLoginDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.account:
                case R.id.password:
                    fragment.focusedInput = (EditText) v;
                    fragment.focusedInput.setCursorVisible(true);
                    // Returning false lets the EditText still receive the touch and place focus
                    // and caret itself.
                    return false;
            }
        }
        return false;
    }
}
