/*
 * Gives the popup's button a pressed look. Touch down switches it to light gray text and the
 * pressed background, and touch up restores black text and the normal background.
 */
package com.torvonix.android.zdcalendar;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.torvonix.android.zdcalendarinter.R;

final class ClockPopTouchListener implements View.OnTouchListener {
    final ClockPopActivity activity;

    ClockPopTouchListener(ClockPopActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((Button)view).setTextColor(activity.getResources().getColor(R.color.lightGray));
            ((Button)view).setBackgroundResource(R.drawable.clock_popup_done_down);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ((Button)view).setTextColor(activity.getResources().getColor(R.color.black));
            ((Button)view).setBackgroundResource(R.drawable.clock_popup_done);
        }
        // Returning false leaves the touch unconsumed, so the button's own click handling still
        // runs.
        return false;
    }
}
