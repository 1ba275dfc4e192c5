/*
 * Loads a drawable by id from the held context's resources, for ResourceCache.preload to store
 * under the same id.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;

public final class DrawableLoader implements ResourceLoader {
    private Context context;

    public DrawableLoader(Context context) {
        this.context = context;
    }

    @Override
    public final Object loadResource(int id) {
        return this.context.getResources().getDrawable(id);
    }
}
