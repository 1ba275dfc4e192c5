/*
 * AsyncTask that loads a date into a CalendarTable for its CalendarTableView. The worker thread
 * stores any CalendarLoadException in the view's loadError and clears it on success. Afterwards,
 * on the UI thread, the cells are refreshed only if no error was stored.
 */
package com.torvonix.android.calendartable.widget;

import android.os.AsyncTask;

import com.torvonix.android.calendartable.cell.CalendarTable;
import com.torvonix.android.calendartable.exception.CalendarLoadException;

import java.util.Calendar;

final class CalendarLoadTask extends AsyncTask {
	final CalendarTableView table;
	private CalendarTable model;
	
	public CalendarLoadTask(CalendarTableView table, CalendarTable model) {
		this.table = table;
		this.model = model;
	}
	
	private Void loadInBackground(Calendar... params) {
		Calendar datetime = params[0];
		// A cancelled load still runs to its end, so loads of the same model take turns.
		synchronized (this.model) {
			try {
				this.model.setDate(this.table.getContext(), datetime);
				this.table.loadError = null;
			} catch (CalendarLoadException e) {
				this.table.loadError = e;
			}
		}
		return null;
	}
	
    @Override
    protected final Object doInBackground(Object... params) {
        // The raw AsyncTask passes Object[]; loadDate supplies a Calendar[], so the cast holds.
        return loadInBackground((Calendar[]) params);
    }
    
    @Override
    protected final void onPostExecute(Object result) {
    	// A cancelled task does not reach this method, because AsyncTask calls onCancelled
    	// instead.
    	if (null == this.table.loadError) {
    		this.table.refreshCells();
    	}
    }
}
