/*
 * Contract for objects that hand out PoolItem instances and take them back for reuse.
 */
package com.torvonix.android.calendartable.pool;

public interface Pool {

    public abstract PoolItem acquire();

    public abstract void release(PoolItem item);
}
