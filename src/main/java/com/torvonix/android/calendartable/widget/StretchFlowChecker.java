package com.torvonix.android.calendartable.widget;

import android.view.View;

import com.torvonix.android.calendartable.CountryColorIds;
import com.torvonix.android.calendartable.exception.CalendarLoadException;
import com.torvonix.android.calendartable.util.MiscUtils;
import com.torvonix.android.calendartable.util.ViewFlowListener;

/**
 * Vetoes page changes of a StretchableCalendarView that involve a table whose load failed, as
 * ViewFlowChecker does for ScrollableCalendarView.
 */
final class StretchFlowChecker implements ViewFlowListener {
	final StretchableCalendarView owner;
	
	StretchFlowChecker(StretchableCalendarView owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onSelectionChanged(View view, boolean makeSelected) {
		CalendarLoadException error = ((CalendarTableView) view).getLoadError();
		// Error type 0 blocks selecting the page and type 1 blocks leaving it.
		if (error != null && ((error.getErrorType() == 0 && makeSelected)
				|| (error.getErrorType() == 1 && !makeSelected))) {
			if (owner.selectionHandler == null) {
				MiscUtils.showToast(owner.getContext(), owner.getContext()
						.getString(CountryColorIds.boundaryMessage));
			}
			return false;
		}
		return owner.stateListener == null || owner.stateListener.isChecked();
	}
	
	@Override
	public final void onSettled() {
	}
}
