/*
 * Hides the event editor's cover layout when run; the local calendar click listener posts it 300
 * ms after a pick.
 */
package com.torvonix.android.zdcalendar;

final class ItemSelectRunnable implements Runnable {
    final EventEditorItemClickListener outer;

    ItemSelectRunnable(EventEditorItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.activity.coverLayout.hide();
    }
}
