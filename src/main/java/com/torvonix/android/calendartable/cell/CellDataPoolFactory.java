package com.torvonix.android.calendartable.cell;

import com.torvonix.android.calendartable.pool.PoolItem;
import com.torvonix.android.calendartable.pool.PoolSource;

final class CellDataPoolFactory implements PoolSource {
	
	@Override
	public final PoolItem create() {
		return new CellDataHolder();
	}
	
	/**
	 * Unlinks the holder from both neighbours and clears flags and extra. The date and juneData
	 * objects are kept for reuse.
	 */
	@Override
	public final void destroy(PoolItem item) {
		CellDataHolder h = (CellDataHolder) item;
		if (h.nextDay != null)
			h.nextDay.prevDay = null;
		if (h.prevDay != null)
			h.prevDay.nextDay = null;
		h.nextDay = h.prevDay = null;
		CellData data = h.data;
		data.flags = 0;
		data.extra = null;
	}
}
