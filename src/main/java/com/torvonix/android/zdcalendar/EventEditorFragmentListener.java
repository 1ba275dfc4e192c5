/*
 * Reacts to a visibility change: focus changes are allowed only while visible. On becoming visible
 * it pops the back stack, and it then commits and clears any stored pending fragment transaction.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.VisibilityListener;

final class EventEditorFragmentListener implements VisibilityListener {
    final EventEditorActivity activity;

    EventEditorFragmentListener(EventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(boolean visible) {
        activity.allowFocusChange = visible;
        if (visible) {
            // When the view becomes visible and there is no current panel, the method returns
            // here, so any pending transaction waits for a later call.
            if (EventEditorActivity.getCurrentPanel(activity) == null) return;
            activity.getSupportFragmentManager().popBackStack();
        }
        if (activity.pendingTransaction != null) {
            activity.pendingTransaction.commit();
            activity.pendingTransaction = null;
        }
    }
}
