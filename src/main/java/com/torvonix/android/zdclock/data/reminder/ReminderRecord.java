/*
 * A serializable holder for a reminder's type, time, name and data. The fields are set only
 * through setters and keep 0 or null until set.
 */
package com.torvonix.android.zdclock.data.reminder;

import java.io.Serializable;

public final class ReminderRecord implements Serializable {
	private int type;
	private long time;
	private String name;
	private String data;

	public final void setType(int type) {
		this.type = type;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setData(String data) {
		this.data = data;
	}
}
