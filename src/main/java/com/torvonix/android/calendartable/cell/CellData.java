package com.torvonix.android.calendartable.cell;

import com.torvonix.android.calendartable.util.LunarDate;
import com.torvonix.android.calendartable.util.SimpleDate;

import java.util.ArrayList;
import java.util.List;

/** The cell data object. */
public final class CellData {
	/** The actual cell data type, indicates what data elements loaded. */
	public int cellType;

	/** Bit flags. */
	public int flags;

	public SimpleDate date;
	public LunarDate juneData;

	public String festival;
	public List festivals;
	
	/** Custom extra data. */
	public Object extra;

	/**
	 * Get day of week index.
	 *
	 * @return The {@link java.util.Calendar#DAY_OF_WEEK} value, ranged from 1 - 7, SUNDAY is 1.
	 */
	public final int getWeekIndex() {
		final int flags = this.flags;
		// Bits 2-4 (mask 0x1c) hold DAY_OF_WEEK, e.g. flags 0x14 gives 5 (THURSDAY).
		return (flags & 0x1c) >> 2;
	}

	public final void setFlags(int flags, int mask) {
		// Replaces only the bits in mask, e.g. flags 0b1011 with setFlags(0b0100, 0b0110) gives
		// 0b1101.
		this.flags = this.flags & ~mask | flags & mask;
	}

	public final void addFestival(String name) {
		if (name == null) {
			return;
		}
		List l = festivals;
		if (l == null) {
			festivals = l = new ArrayList();
		}
		if (!l.contains(name)) {
			l.add(name);
		}
	}

	public final void addFestivals(List fes) {
		if (fes == null || fes.isEmpty()) {
			return;
		}
		List l = festivals;
		if (l == null) {
			festivals = l = new ArrayList();
		}

		// Removes the primary festival from the incoming list, which changes the caller's list, so
		// it is not listed twice. Other duplicates are not checked here.
		if (fes.contains(festival)) {
			fes.remove(festival);
		}
		l.addAll(fes);
	}

	public final boolean isHoliday() {
		return (flags & 0x40) > 0;
	}
}
