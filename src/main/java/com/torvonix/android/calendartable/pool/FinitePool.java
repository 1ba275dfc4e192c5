/*
 * Keeps up to 50 released items on a singly linked free list threaded through the items' own next
 * pointers. acquire hands out pooled items first and asks the PoolSource to create one only when
 * the list is empty. The pool is not synchronized; Pools.synchronizedPool wraps it for shared use.
 */
package com.torvonix.android.calendartable.pool;

import android.util.Log;

final class FinitePool implements Pool {

    /**
     * Head of the free list; poolSize counts its entries.
     */
    private PoolItem freeList;
    private int poolSize;
    private final PoolSource factory;
    private final int maxSize;
    private final boolean unbounded;

    FinitePool(PoolSource source) {
        factory = source;
        maxSize = 50;
        unbounded = false;
    }

    @Override
    public final PoolItem acquire() {
        PoolItem element;
        if(freeList != null) {
            element = freeList;
            // Pops the head: the next link stored in the item becomes the new head.
            freeList = (PoolItem)element.getNext();
            poolSize--;
        } else {
            element = factory.create();
        }
        if(element != null) {
            // Clears the link and the in-pool mark so a handed-out item does not point into the
            // free list.
            element.setNext(null);
            element.setInPool(false);
            PoolSource calsource = factory;
        }
        return element;
    }

    @Override
    public final void release(PoolItem element) {
        // A second release of an item still in the pool is only logged, which keeps the list from
        // getting a cycle.
        if(element.isInPool())
            Log.w("FinitePool", "Element is already in pool: " + element);
        else {
            // Once 50 items are held, a released item is not kept.
            if(unbounded || poolSize < maxSize) {
                poolSize++;
                element.setNext(freeList);
                element.setInPool(true);
                freeList = element;
            }
            factory.destroy(element);
        }
    }
}
