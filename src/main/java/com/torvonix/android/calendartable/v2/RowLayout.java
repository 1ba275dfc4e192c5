/*
 * Places a row's cells side by side using the owning CalendarRow's columnOffsets, so child i spans
 * edge i to edge i + 1 and the full row height.
 */
package com.torvonix.android.calendartable.v2;

import com.torvonix.android.calendartable.viewlet.Viewlet;
import com.torvonix.android.calendartable.viewlet.ViewletGroup;

final class RowLayout extends ViewletGroup {
	final CalendarRow owner;
	
	RowLayout(CalendarRow weekRow) {
		owner = weekRow;
	}

	@Override
	public final void layoutChildren(int left, int top, int right, int bottom) {
		// Nothing is laid out while the offsets are unset.
		if (owner.columnOffsets == null) return;
		final int childTop = 0;
		final int childBottom = bottom - top;
		for (int i = 0, n = owner.columnOffsets.length - 1; i < n; i++) {
			Viewlet vchild = getChild(i);
			// Stops at the first missing child, so rows with fewer cells than columns are
			// tolerated.
			if (vchild == null) break;
			vchild.setBounds(owner.columnOffsets[i], childTop, owner.columnOffsets[i + 1], childBottom);
		}
	}
}
