package com.torvonix.android.common.splash;

import android.view.View;

/**
 * Puts a splash view on screen and takes it away again.
 */
public interface SplashDisplay {
	void showSplash(View view);

	void hideSplash(View view);
}
