/*
 * Scrolls the fragment's scroll view to the bottom, then gives focus back to the last field the
 * user touched, if there is one. ScrollLayoutListener runs it after a delay.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class ScrollToFocusRunnable implements Runnable {

    final ScrollLayoutListener listener;

    ScrollToFocusRunnable(ScrollLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.scrollView.fullScroll(View.FOCUS_DOWN);
        if (listener.fragment.focusedInput != null) {
            listener.fragment.focusedInput.requestFocus();
        }
    }
}
