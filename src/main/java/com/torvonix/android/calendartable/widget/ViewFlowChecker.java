/*
 * ViewFlowListener that lets ScrollableCalendarView's flow refuse a page change.
 * onSelectionChanged rejects a page whose table holds a load error of type 0 when it is being
 * selected, or of type 1 when it is being deselected. On rejection it shows a toast if the owner
 * has no selection handler. Otherwise the owner's stateListener, when set, decides through
 * isChecked.
 */
package com.torvonix.android.calendartable.widget;

import android.view.View;

import com.torvonix.android.calendartable.CountryColorIds;
import com.torvonix.android.calendartable.base.Checkable;
import com.torvonix.android.calendartable.base.SelectionHandler;
import com.torvonix.android.calendartable.exception.CalendarLoadException;
import com.torvonix.android.calendartable.util.MiscUtils;
import com.torvonix.android.calendartable.util.ViewFlowListener;

final class ViewFlowChecker implements ViewFlowListener {
	final ScrollableCalendarView owner;
	
	ViewFlowChecker(ScrollableCalendarView owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onSelectionChanged(View view, boolean makeSelected) {
		CalendarTableView table = (CalendarTableView) view;
		boolean result = true;
		CalendarLoadException error = table.getLoadError();
		if (error != null) {
			int errorType = error.getErrorType();
			if ((errorType == 0 && makeSelected)
					|| (errorType == 1 && !makeSelected)) {
				if (owner.selectionHandler == null) {
					MiscUtils.showToast(owner.getContext(), owner.getContext()
							.getString(CountryColorIds.boundaryMessage));
				} else {
					SelectionHandler handler = owner.selectionHandler;
				}
				result = false;
			}
		}
		// A page already rejected for its load error is not passed to the state listener.
		if (result && owner.stateListener != null) {
			result = owner.stateListener.isChecked();
		}
		return result;
	}
	
	@Override
	public final void onSettled() {
		if (owner.stateListener != null) {
			Checkable checked = owner.stateListener;
		}
	}
}
