/*
 * When run while the group is not expanded, starts the collapse and marks the group as needing a
 * refresh; when it is expanded, it does nothing.
 */
package com.torvonix.android.zdcalendar.view;

final class DelayedRefreshRunnable implements Runnable {
    final InfoNoteGroup group;

    DelayedRefreshRunnable(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public final void run() {
        if (!group.expanded) {
            group.startCollapse();
            group.needsRefresh = true;
        }
    }
}
