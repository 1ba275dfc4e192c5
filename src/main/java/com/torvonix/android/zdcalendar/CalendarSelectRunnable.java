/*
 * Hides the event editor's cover layout when run; the calendar-list click listener posts it 300 ms
 * after a pick.
 */
package com.torvonix.android.zdcalendar;

final class CalendarSelectRunnable implements Runnable {
    final EventEditorCalendarItemClickListener outer;

    CalendarSelectRunnable(EventEditorCalendarItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.activity.coverLayout.hide();
    }
}
