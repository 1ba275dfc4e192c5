package com.torvonix.android.calendartable.cell;

/**
 * Calls onCellDataReady on the thread of the handler it is posted to.
 */
final class CellDataRunnable implements Runnable {

	final PoolMessageHandler owner;
	final CellDataListener listener;

	CellDataRunnable(PoolMessageHandler owner, CellDataListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		listener.onCellDataReady();
	}
}
