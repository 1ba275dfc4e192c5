package com.torvonix.android.calendartable.base;

/**
 * Told when a cell of a calendar table is refreshed or selected. Marker interface with no members.
 */
public interface TableScrollListener {

}
