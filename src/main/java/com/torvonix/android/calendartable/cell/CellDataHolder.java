package com.torvonix.android.calendartable.cell;

import com.torvonix.android.calendartable.pool.Pool;
import com.torvonix.android.calendartable.pool.PoolItem;
import com.torvonix.android.calendartable.pool.Pools;
import com.torvonix.android.calendartable.util.LunarDate;
import com.torvonix.android.calendartable.util.SimpleDate;

/**
 * Pooled holder for one day's CellData, linked to the neighbouring days. Get it with obtain() and
 * give it back with release(). It must not be used after release.
 */
public final class CellDataHolder implements PoolItem {

    private static final Pool POOL = Pools.synchronizedPool(Pools.finitePool(new CellDataPoolFactory()));

    /**
     * @param flags
     *            Option flags.
     */
    public static CellDataHolder obtain(int flags) {
        // A recycled holder keeps the date and juneData objects it already has. They are allocated
        // only when a flag asks for them and none exists yet.
        CellDataHolder holder = (CellDataHolder) POOL.acquire();
        CellData data = holder.data;
        // Flag 1 requires a SimpleDate and flag 2 requires a LunarDate. Other bits are ignored
        // here.
        if ((flags & 1) > 0) {
            if (data.date == null) {
                data.date = new SimpleDate();
            }
        }
        if ((flags & 2) > 0) {
            if (data.juneData == null) {
                data.juneData = new LunarDate();
            }
        }
        return holder;
    }

    // pool fields:
    private CellDataHolder poolNext;
    private boolean inPool;
    // internal fields:
    volatile CellDataHolder prevDay; // linked
    volatile CellDataHolder nextDay; // linked

    final CellData data;

    public CellDataHolder() {
        this.data = new CellData();
    }

    public final void release() {
        POOL.release(this);
    }

    @Override
    public final void setNext(Object item) {
        poolNext = (CellDataHolder) item;
    }

    @Override
    public final void setInPool(boolean inPool) {
        this.inPool = inPool;
    }

    public final CellData getData() {
        return data;
    }

    final void setPrevDay(CellDataHolder prevDay) {
        this.prevDay = prevDay;
    }

    final void setNextDay(CellDataHolder nextDay) {
        this.nextDay = nextDay;
    }

    public final CellDataHolder getNextDay() {
        return nextDay;
    }

    @Override
    public final boolean isInPool() {
        return inPool;
    }

    @Override
    public final Object getNext() {
        return poolNext;
    }
}
