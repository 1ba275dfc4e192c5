/*
 * A process-wide static cache with two separate stores: int ids filled by preload through a
 * ResourceLoader, and string keys filled by put. Nothing is ever removed, and getters return null
 * for absent entries.
 */
package com.torvonix.android.zdcalendar.util;

import android.util.SparseArray;

import java.util.HashMap;

public final class ResourceCache {

    private static SparseArray sparseCache = new SparseArray();
    private static HashMap mapCache = new HashMap();

    public static Object getById(final int key) {
        return sparseCache.get(key);
    }

    public static Object getByKey(final String key) {
        return mapCache.get(key);
    }

    public static void preload(ResourceLoader resourceLoader, int... ids) {
        for (int id : ids) {
            // An id that already holds a non-null value is skipped, so repeated preloads do not
            // reload it.
            if (sparseCache.get(id) == null) {
                sparseCache.put(id, resourceLoader.loadResource(id));
            }
        }
    }

    public static void put(String key, Object value) {
        mapCache.put(key, value);
    }
}
