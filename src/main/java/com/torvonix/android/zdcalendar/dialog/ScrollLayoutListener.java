/*
 * Handles a visibility change reported by the scroll container by posting ScrollToFocusRunnable to
 * the scroll view 100 ms later, whatever the new visibility is.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.view.VisibilityListener;

final class ScrollLayoutListener implements VisibilityListener {

    final RegisterOrLoginDialog fragment;

    ScrollLayoutListener(RegisterOrLoginDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(boolean visible) {
        fragment.scrollView.postDelayed(new ScrollToFocusRunnable(this), 100);
    }
}
