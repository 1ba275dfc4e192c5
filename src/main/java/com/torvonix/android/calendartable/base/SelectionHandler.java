package com.torvonix.android.calendartable.base;

/**
 * Takes over a refused page change from a calendar view instead of the default toast. Marker
 * interface with no members.
 */
public interface SelectionHandler {

}
