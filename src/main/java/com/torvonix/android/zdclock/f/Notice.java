/*
 * Serializable holder for a notice's sequence number, count, title and level, read and written
 * through plain accessors; seq has a setter but no getter here.
 */
package com.torvonix.android.zdclock.f;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class Notice implements Serializable {
	private long seq;
	private int count;
	private String title;
	private int level;
	
	public String getTitle() {
		return title;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setSeq(long seq) {
		this.seq = seq;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLevel() {
		return level;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
