/*
 * Supplies new PoolItem instances when a pool has none free and receives items through destroy.
 */
package com.torvonix.android.calendartable.pool;

public interface PoolSource {

    public abstract PoolItem create();

    public abstract void destroy(PoolItem item);
}
