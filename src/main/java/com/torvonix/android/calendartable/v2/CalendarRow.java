package com.torvonix.android.calendartable.v2;

import android.content.Context;
import android.graphics.Rect;

import com.torvonix.android.calendartable.viewlet.CompositeView;
import com.torvonix.android.calendartable.viewlet.Viewlet;
import com.torvonix.android.calendartable.viewlet.ViewletGroup;

/**
 * One row of seven cells, day cells or weekday labels. Its root viewlet is a RowLayout, which
 * places cell i between columnOffsets[i] and columnOffsets[i + 1].
 */
public class CalendarRow extends CompositeView {
	int[] columnOffsets;

	public CalendarRow(Context context) {
		super(context);
		setRootViewlet(new RowLayout(this));
	}

	/**
	 * The array is shared, not copied, and the cells are laid out again straight away.
	 */
	public final void setColumnOffsets(int[] offsets) {
		columnOffsets = offsets;
		Viewlet root = getRootViewlet();
		Rect bounds = root.getBounds();
		root.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
	}

	public final int getCellCount() {
		return ((ViewletGroup) getRootViewlet()).getChildCount();
	}

	/**
	 * Null for an index outside the row. Only rows of day cells may be asked.
	 */
	public final CalendarCell getCell(int index) {
		return (CalendarCell) ((ViewletGroup) getRootViewlet()).getChild(index);
	}
}
