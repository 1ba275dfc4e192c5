/*
 * Loads a text paint built by BitmapUtils from a style resource id, so ResourceCache.preload can
 * cache paints under that id.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;

import com.torvonix.android.common.utils.BitmapUtils;

public final class ContextResourceLoader implements ResourceLoader {
    private Context context;

    public ContextResourceLoader(Context context) {
        this.context = context;
    }

    @Override
    public final Object loadResource(int id) {
        return BitmapUtils.createTextPaintFromStyle(this.context, id);
    }
}
