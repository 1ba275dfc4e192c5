/*
 * Factory methods for the package-private pools: a free-list pool capped at 50 items and a wrapper
 * that serializes access to any Pool.
 */
package com.torvonix.android.calendartable.pool;

public final class Pools {

    public static Pool synchronizedPool(Pool pool) {
        return new SynchronizedPool(pool);
    }

    public static Pool finitePool(PoolSource source) {
        return new FinitePool(source);
    }
}
