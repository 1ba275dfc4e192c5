package com.torvonix.android.calendartable.base;

/**
 * Draws over a calendar table. Marker interface with no members.
 */
public interface TableRenderer {

}
