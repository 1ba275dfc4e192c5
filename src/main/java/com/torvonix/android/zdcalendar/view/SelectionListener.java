package com.torvonix.android.zdcalendar.view;

/**
 * Told when an item of a ButtonGroup is checked or cleared.
 */
public interface SelectionListener {
    void onSelectionChanged();
}
