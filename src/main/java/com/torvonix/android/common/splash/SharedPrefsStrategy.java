/*
 * Saves the user's splash update strategy as two flags in the "splash_pref" preferences that
 * SplashManager also uses, and reads those flags back as an UpdateStrategy. Saving then passes the
 * flags to SplashManager.updateAlarm, which creates or cancels the alarm to match.
 */
package com.torvonix.android.common.splash;

import android.content.Context;
import android.content.SharedPreferences;

final class SharedPrefsStrategy implements Strategy {
    final SplashManager manager;

    SharedPrefsStrategy(SplashManager manager) {
        this.manager = manager;
    }

    @Override
    public final UpdateStrategy queryStrategy(Context context) {
        return loadStrategy(context);
    }

    @Override
    public final void saveStrategy(Context context, UpdateStrategy strategy) {
        boolean shouldUpdate = true;
        boolean wifiOnly = true;

        switch (strategy) {
            case ALWAYS:
                shouldUpdate = true;
                wifiOnly = false;
                break;
            case ONLY_IN_WIFI:
                shouldUpdate = true;
                wifiOnly = true;
                break;
            case NEVER:
                shouldUpdate = false;
                wifiOnly = false;
                break;
        }

        // "UpdateOnlyInWifi" is the key scheduleUpdate also writes, and it is committed before
        // updateAlarm may rebuild the alarm from it.
        context.getSharedPreferences("splash_pref", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("ShouldUpdate", shouldUpdate)
                .putBoolean("UpdateOnlyInWifi", wifiOnly)
                .commit();
        SplashManager.updateAlarm(context, shouldUpdate, wifiOnly);
    }

    private UpdateStrategy loadStrategy(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("splash_pref", Context.MODE_PRIVATE);

        // With nothing stored, both flags default to true, so a fresh install reads as
        // ONLY_IN_WIFI; when ShouldUpdate is false the Wi-Fi flag is ignored.
        if (prefs.getBoolean("ShouldUpdate", true)) {
            return prefs.getBoolean("UpdateOnlyInWifi", true) ? UpdateStrategy.ONLY_IN_WIFI : UpdateStrategy.ALWAYS;
        } else {
            return UpdateStrategy.NEVER;
        }
    }
}
