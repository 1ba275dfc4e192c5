/*
 * Plain holder for a start value, an end value and a unit code, each set and read on its own.
 */
package com.torvonix.android.zdclock.f;

public final class TimeRange {
	private long start;
	private long end;
	private int unit;
	
	public int getUnit() {
		return unit;
	}
	
	public void setUnit(int unit) {
		this.unit = unit;
	}
	
	public void setStart(long start) {
		this.start = start;
	}
	
	public long getStart() {
		return start;
	}
	
	public void setEnd(long end) {
		this.end = end;
	}
	
	public long getEnd() {
		return end;
	}
}
