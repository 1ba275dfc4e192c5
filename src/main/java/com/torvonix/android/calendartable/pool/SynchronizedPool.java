/*
 * Wraps any Pool so that acquire and release run one thread at a time under a single lock.
 */
package com.torvonix.android.calendartable.pool;

final class SynchronizedPool implements Pool {

    private final Object lock;
    private final Pool pool;

    public SynchronizedPool(Pool pool) {
        this.pool = pool;
        // The wrapper itself is the lock, so outside code that synchronizes on the wrapper is
        // serialized with acquire and release.
        this.lock = this;
    }

    @Override
    public final PoolItem acquire() {
        PoolItem item;
        synchronized(lock)
        {
            item = pool.acquire();
        }

        return item;
    }

    @Override
    public final void release(PoolItem element) {
        synchronized(lock)
        {
            pool.release(element);
        }
    }
}
