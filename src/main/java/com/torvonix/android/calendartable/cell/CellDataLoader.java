package com.torvonix.android.calendartable.cell;

import android.content.Context;

import com.torvonix.android.calendartable.util.SimpleDate;

/**
 * A cell data loader and preparer, these operations are guaranteed in the same
 * thread.
 */
public interface CellDataLoader {
	
	/**
	 * Called on the pool's worker thread for each cached date in a prepared range. The result
	 * becomes CellData.extra.
	 */
	Object createExtra(SimpleDate d);
	
	/**
	 * Called after that date's holder has been released to the pool.
	 */
	void releaseCell(SimpleDate d);
	
	/**
	 * Called before any {@link #createExtra(com.torvonix.android.calendartable.util.SimpleDate)}.
	 */
	public void prepareRange(Context ctx, SimpleDate first, SimpleDate last);
}
