package com.torvonix.android.calendartable.base;

/**
 * Told when the page shown by a calendar view moves to another date. Marker interface with no
 * members.
 */
public interface DateChangeListener {

}
