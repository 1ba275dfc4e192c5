package com.torvonix.android.calendartable.state;

/**
 * Two day categories. DefaultState starts with UNRELATED_LOCAL.
 */
public enum DayType {
	RELATED_LOCAL, UNRELATED_LOCAL
}
