package com.torvonix.android.calendartable.cell;

/**
 * Run on the handler of the thread that made the request.
 */
public interface CellDataListener {

	/** Called when new cell data set has been ready. */
	void onCellDataReady();
}
