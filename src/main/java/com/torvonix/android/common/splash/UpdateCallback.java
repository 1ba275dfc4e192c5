package com.torvonix.android.common.splash;

import java.io.File;

/**
 * Told of each splash image a download run handles (status 0 downloaded, 4 already cached,
 * else failed) and of the run's overall status.
 */
interface UpdateCallback {
	void onUpdateFinished(int status);

	void onSplashDownloaded(int status, SplashInfo splash, File image);
}
