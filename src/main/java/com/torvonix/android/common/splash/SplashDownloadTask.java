/*
 * Passes SplashDownloader results to an UpdateCallback: the overall status goes to
 * onUpdateFinished, and each file result goes to onSplashDownloaded together with the SplashInfo
 * at the same index in the context list. With a null listener both are dropped.
 */
package com.torvonix.android.common.splash;

import java.io.File;

final class SplashDownloadTask extends SplashDownloader
{
    final SplashDownloadContext downloadContext;
    final UpdateCallback listener;
    
	SplashDownloadTask(SplashDownloadContext ctx, UpdateCallback callback)
    {
		super(ctx);
		this.downloadContext = ctx;
		this.listener = callback;
	}
	
    @Override
    protected final void onStatus(int status) 
    {
        if (listener != null) {
        	listener.onUpdateFinished(status);
        }
    }

    @Override
    protected final void onFile( int status, int index, String path ) 
    {
    	if( listener != null )
    	{
    		File file = new File(path);
    		listener.onSplashDownloaded(status, (SplashInfo)downloadContext.splashes.get(index), file);
    	}
    }
}
