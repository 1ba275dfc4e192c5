/*
 * Carries the Android context, the SplashInfo list and the target directory that
 * SplashDownloadTask and SplashDownloader read directly.
 */
package com.torvonix.android.common.splash;

import android.content.Context;

import java.io.File;
import java.util.List;

public final class SplashDownloadContext
{
    Context context;
    List splashes;
    File cacheDir; 
    
    public SplashDownloadContext( Context context, List splashes, File cacheDir)
    {
        this.context = context;
        this.splashes = splashes;
        this.cacheDir = cacheDir;
    }
}
