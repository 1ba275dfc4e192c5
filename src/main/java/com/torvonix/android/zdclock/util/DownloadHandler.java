/*
 * Delivers FileDownloader's messages on this handler's thread to each listener, mapping each
 * message code to one listener callback.
 */
package com.torvonix.android.zdclock.util;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

final class DownloadHandler extends Handler
{
  final FileDownloader downloader;

  DownloadHandler(FileDownloader downloader)
  {
	  this.downloader = downloader;
  }

  @Override
  public final void handleMessage(Message msg) {
    // With no listener list, the message is dropped.
    if (downloader.listeners != null) {
      Iterator iterator = this.downloader.listeners.iterator();
      while (iterator.hasNext()) {
        DownloadListener2 listener = (DownloadListener2)iterator.next();
        int  k = msg.what;
        switch (k){
        case 0:
        	// Code 0 carries the content length in obj. It is read back by parsing its string
        	// form, so obj must be non-null and numeric.
        	listener.onTotalSizeKnown(Long.valueOf(msg.obj.toString()).longValue());
          break;
        case 1:
        	// arg1 holds the total bytes written so far, not the size of one chunk.
        	listener.onDownloadProgress(msg.arg1);
          break;
        case 2:
        	listener.onDownloadComplete();
          break;
        case 3:
          // The exception, when one was sent, reaches listeners as text.
          listener.onDownloadFailed(msg.obj != null ? msg.obj.toString() : null);
          break;
        case 4:
        	listener.onDownloadCancelled();
        }
      }
    }
  }
}
