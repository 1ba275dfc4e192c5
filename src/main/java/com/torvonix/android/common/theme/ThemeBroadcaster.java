/*
 * Sends the theme-change broadcast action, with the theme's package name in the "pkg" extra.
 */
package com.torvonix.android.common.theme;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

public final class ThemeBroadcaster {
    protected static final SparseArray themes = new SparseArray();

    static void sendThemeChanged(Context context, String pkgTheme) {
        // 内部只提供包名
        Intent intent = new Intent("com.torvonix.android.zdtheme.ACTION_THEME_CHANGE");
        intent.putExtra("pkg", pkgTheme);
        context.sendBroadcast(intent);
    }
}
