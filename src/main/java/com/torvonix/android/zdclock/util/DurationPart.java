/*
 * Immutable count and unit code, 0 for years through 4 for seconds.
 */
package com.torvonix.android.zdclock.util;

public final class DurationPart  {
	
	private long value;
	private int unit;
	
	DurationPart(long value, int unit) {
		this.value = value;
		this.unit = unit;
	}
	
	public final long getValue() {
		return this.value;
	}
	
	public final int getUnit() {
		return this.unit;
	}

}
