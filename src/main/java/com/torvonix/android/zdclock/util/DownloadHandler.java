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

  /**
   * Every message goes to each listener in the order they were added; codes match those sent by
   * FileDownloader.
   */
  @Override
  public final void handleMessage(Message msg) {
    if (downloader.listeners != null) {
      Iterator iterator = this.downloader.listeners.iterator();
      while (iterator.hasNext()) {
        DownloadListener2 listener = (DownloadListener2)iterator.next();
        int  k = msg.what;
        switch (k){
        case 0:
        	listener.onSize(Long.valueOf(msg.obj.toString()).longValue());
          break;
        case 1:
        	listener.onProgress(msg.arg1);
          break;
        case 2:
        	listener.onFinished(msg.obj.toString());
          break;
        case 3:
          if (msg.obj != null) {
        	  Object error = msg.obj;
          }
          // Listeners get onError without the exception itself.
          listener.onError();
          break;
        case 4:
        	listener.onCancel();
        }
      }
    }
  }
}
