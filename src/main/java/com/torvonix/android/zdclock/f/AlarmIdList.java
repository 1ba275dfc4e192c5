/*
 * Serializable holder for a list of alarm ids plus filter values: mode, time bounds, type, level,
 * status and source. parseIds adds ids parsed from a comma-separated string to idList, and the
 * setters only store values.
 */
package com.torvonix.android.zdclock.f;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.torvonix.android.zdclock.util.ApiParams;

public final class AlarmIdList implements Serializable {
	/**
	 * Holds Long values, autoboxed from the parsed longs.
	 */
	private List idList = new ArrayList();
	private int mode;
	private long startTime;
	private long endTime;
	private int type;
	private int level;
	private int status;
	private String source;
	/**
	 * Single value written by setId, kept apart from idList.
	 */
	private long ids;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Appends rather than replaces, so calling it twice collects the ids of both strings. Entries
	 * are parsed as written, without trimming. For example, "1, 2,x,,3" adds 1 and 3, while " 2",
	 * "x" and the empty entry add nothing.
	 */
	public void parseIds(String row) {
		if (ApiParams.isNonEmpty(row)) {
			String[] ids = row.split(",");

			if (ids != null) {
				if (idList == null) {
					idList = new ArrayList();
				}

				for (String id : ids) {
					if (ApiParams.isNonEmpty(id)) {
						try {
							long l = Long.parseLong(id);
							idList.add(l);
						} catch (Exception e) {
							// entries that are not numbers are skipped
						}
					}
				}
			}
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setId(long id) {
		this.ids = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
