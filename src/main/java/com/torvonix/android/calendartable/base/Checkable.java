package com.torvonix.android.calendartable.base;

/**
 * Implemented by types that expose a checked state.
 */
public interface Checkable {

	boolean isChecked();
}
