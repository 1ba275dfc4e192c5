package com.torvonix.android.calendartable.base;

/**
 * Marker interface with no members.
 */
public interface Styleable {
	
}
