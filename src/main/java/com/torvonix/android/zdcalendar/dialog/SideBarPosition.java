/*
 * Mutable holder of a count and an index, bound to a SideBarFragment.
 */
package com.torvonix.android.zdcalendar.dialog;

public final class SideBarPosition {
    public int count;
    public int index;
    final SideBarFragment fragment;

    public SideBarPosition(SideBarFragment fragment) {
        this.fragment = fragment;
    }
}
