/*
 * Downloads one URL to a file on the AsyncTask background thread. It reports total size, byte
 * progress, completion, failure and cancellation through a handler as codes 0 to 4, which
 * DownloadHandler passes to listeners. startDownload adds the listener and runs the task. cancel
 * aborts the fetcher and replaces queued progress and completion messages with a cancel message.
 */
package com.torvonix.android.zdclock.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载工具类
 *
 */
public final class FileDownloader extends AsyncTask {
	
	private HttpFetcher fetcher;
	/**
	 * Package-visible so DownloadHandler can read it; null until the first addListener call.
	 */
	List listeners;
	private Handler handler;
	private boolean finished;
	
	private FileDownloader() {
		this.finished = false;
		// Created in the constructor, so the handler binds to the creating thread's looper, and
		// that thread must have one.
		this.handler = new DownloadHandler(this);
	}
	
	public static FileDownloader create() {
		return new FileDownloader();
	}

  /**
   * params holds the URL, save directory and file name, in the order startDownload passes them.
   */
  private Void downloadInBackground(String[] params) {
	Message errorMessage;
    try {
      this.fetcher = new HttpFetcher();
      InputStream input = this.fetcher.open(params[0]);
      if (input == null) {
      	errorMessage = this.handler.obtainMessage(3);
        this.handler.sendMessage(errorMessage); 
        return null;
      }
      
      Message message;
      if (this.listeners != null) {
      	message = this.handler.obtainMessage(0);
        message.obj = this.fetcher.getContentLength();
        this.handler.sendMessage(message);
      }
      
      String saveDir = params[1];
      String fileName = params[2];
      if (input == null) {
        if (this.listeners != null) {
        	message = this.handler.obtainMessage(3);
        	message.obj = new NullPointerException();
        	this.handler.sendMessage(message);
        } 
      } else {
        File file = new File(saveDir, fileName);
        FileOutputStream output;
        try {
          output = new FileOutputStream(file);
        } catch (Exception openException) {
          // If the output file cannot be opened, the input is closed before the exception reaches
          // the outer catch.
          input.close();
          throw openException;
        }
        byte[] buffer = new byte[1024];
        int i = 0;
        try {
          int j;
          // After each chunk a progress message carries the running total of bytes written.
          while ((j = input.read(buffer)) >= 0) {
          	output.write(buffer, 0, j);
          	i += j;
          	Message progressMessage = this.handler.obtainMessage(1);
          	progressMessage.arg1 = i;
          	this.handler.sendMessage(progressMessage);
          } 
        } finally {
          output.close();
          input.close();
        }
        this.finished = true;
        // Any size message still queued is dropped once the file is complete.
        this.handler.removeMessages(0);	
        Message doneMessage = this.handler.obtainMessage(2);
        doneMessage.obj = file.getAbsolutePath();
        this.handler.sendMessage(doneMessage);
      }
    } catch (Exception exception) {
    	// A network error is reported as cancellation, code 4. Any other exception is reported as
    	// failure, code 3, with the exception in obj.
    	if (this.fetcher.isNetworkError()) {
        errorMessage = this.handler.obtainMessage(4);
      } else {
        errorMessage = this.handler.obtainMessage(3);
        errorMessage.obj = exception;
      }
      this.handler.sendMessage(errorMessage);
      Log.e("ZDClock", "DownloadManager:" + exception.toString());
    }
    return null;
  }

  public final String startDownload(String siteUrl, String saveDir, String saveFileName,
  		DownloadListener2 listener) {
	  String path;
	  if ((siteUrl == null) || (saveDir == null)) {
		  path = null;
	  } else {
		  addListener(listener);
		  // Adds the separator so the returned path joins directory and file name.
		  if (!saveDir.endsWith(File.separator))
			  saveDir = saveDir + File.separator;
		  // An AsyncTask can execute only once, so each download needs a new instance from
		  // create().
		  execute(new String[] { siteUrl, saveDir, saveFileName });
		  path = saveDir + saveFileName;
	  }
	  return path;
  }

  public final void addListener(DownloadListener2 listener) {
	  if (this.listeners == null)
		  this.listeners = new ArrayList();
		  this.listeners.add(listener);
	  }

  public final void cancel()
  {
    if (this.fetcher != null) {
      this.fetcher.abort();
      this.handler.removeMessages(1);
      this.handler.removeMessages(2);
      this.handler.sendEmptyMessage(4);
    }
  }

  public final boolean isFinished() {
	  return this.finished;
  }
  
  @Override
  protected final Object doInBackground(Object[] args) {
	  return downloadInBackground((String[]) args);
  }
  
}
