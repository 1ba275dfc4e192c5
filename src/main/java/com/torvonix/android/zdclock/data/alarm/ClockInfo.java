/*
 * A mutable, serializable record of one clock entry. It holds an integer id fixed at construction,
 * plus a title, remark, repeat type, start and next times, delay count and state. Every field
 * except id can be read and written through its own getter and setter.
 */
package com.torvonix.android.zdclock.data.alarm;

import java.io.Serializable;

public final class ClockInfo implements Serializable, Cloneable {
	private int id;

	private String title;
	private String remark;
	private int repeatType;
	private long startTime;
	private long nextTime;
	private int delayCount;
	private int state;

	/**
	 * Repeat type, start time and next time begin at -1 and delay count at 0. State is seeded with
	 * the same value as id until setState replaces it.
	 */
	public ClockInfo(int id) {
		this.id = id;
		this.state = id;

		this.repeatType = -1;
		this.startTime = -1;
		this.nextTime = -1;
		this.delayCount = 0;
	}

	public final int getId() {
		return id;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void setNextTime(long nextTime) {
		this.nextTime = nextTime;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final long getNextTime() {
		return nextTime;
	}

	public final void setDelayCount(int delayCount) {
		this.delayCount = delayCount;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final int getState() {
		return state;
	}

	public final void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public final int getDelayCount() {
		return delayCount;
	}

	public final int getRepeatType() {
		return repeatType;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final String getTitle() {
		return title;
	}

	public final String getRemark() {
		return remark;
	}
}
