/*
 * Supplies the object that ResourceCache.preload stores under a resource id.
 */
package com.torvonix.android.zdcalendar.util;

public interface ResourceLoader {
    Object loadResource(int id);
}
