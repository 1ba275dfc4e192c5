/*
 * Reads and saves the UpdateStrategy on behalf of SplashManager.
 */
package com.torvonix.android.common.splash;

import android.content.Context;

public interface Strategy {
    UpdateStrategy queryStrategy(Context context);
    void saveStrategy(Context context, UpdateStrategy strategy);
}
