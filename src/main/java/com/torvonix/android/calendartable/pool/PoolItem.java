/*
 * Hooks that let a pool link an object into its free list and detect a double release.
 */
package com.torvonix.android.calendartable.pool;

public interface PoolItem {

    public abstract void setNext(Object obj);

    public abstract void setInPool(boolean flag);

    public abstract boolean isInPool();

    public abstract Object getNext();
}
