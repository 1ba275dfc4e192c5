/*
 * Hides the event editor's cover layout when run; the account-list click listener posts it 300 ms
 * after a pick.
 */
package com.torvonix.android.zdcalendar;

final class AccountSelectRunnable implements Runnable {
    final EventEditorAccountItemClickListener outer;

    AccountSelectRunnable(EventEditorAccountItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.activity.coverLayout.hide();
    }
}
