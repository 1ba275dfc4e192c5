package com.torvonix.android.zdcalendar.view;

/**
 * Implemented by objects that can be reset.
 */
public interface Resettable {
	/**
	 * Returns the object to its initial state, as defined by each implementer.
	 */
	void reset();
}
