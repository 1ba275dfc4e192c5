/*
 * Tracks image paths awaiting upload and hands them to a one-thread executor when the network is
 * up. addPending records new paths as pending, startUploads marks pending, failed or errored paths
 * as working and queues an UploadTask for each, and each task reports back through
 * onUploadFinished. That method stores the final status and, on success, copies the file from
 * local to user-data storage. The status map is shared by callers and the worker thread and is
 * written under the instance lock.
 */
package com.torvonix.android.zdclock.logic.imageupload;

import android.content.Context;
import android.util.Log;

import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.common.utils.storage.LocalStorage;
import com.torvonix.android.common.utils.storage.StorageType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 负责管理即将上传的图片。即根据网络状况，选择是否上传，在什么时候上传。
 * @see ImageUtils
 */
public final class ImageUploader {

	private ExecutorService executor;
	
	private ImageUploader(Context context) {
		this.context = context;
		uploadStatus = new HashMap();
		executor = Executors.newFixedThreadPool(1);
		storage = LocalStorage.getInstance(this.context);
	}
	
	public static ImageUploader getInstance(Context context) {
		if(instance == null)
			instance = new ImageUploader(context);
		
		return instance;
	}
	
	public synchronized void addPending(List pathAl) {
		// Paths already in the map keep their status, so re-adding a path that is in flight or
		// done does not queue it again.
		for (int i = 0, n = pathAl.size(); i < n; i++) 
			if(!uploadStatus.containsKey(pathAl.get(i)))
				uploadStatus.put((String) pathAl.get(i), Integer.valueOf(3)); //3:pending
	}
	
	public synchronized boolean startUploads() {
		if(NetworkUtils.isNetworkAvailable(context)) {
			Iterator it = uploadStatus.entrySet().iterator();
			
			while(it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String s = (String) entry.getKey();
				int i = ((Integer)entry.getValue()).intValue();
				
				if((i == 3) || (i == 5) ||(i == 4)) {  //尚未上传或上传失败，重新上传
					// Replacing the value of an existing key is not a structural change, so the
					// entry iterator stays valid.
					uploadStatus.put(s, Integer.valueOf(2));
					executor.execute(new UploadTask(this, s));
				}
			}
		}

		return true;
	}
	
	void onUploadFinished(int status, String path) {
		synchronized (this) { uploadStatus.put(path, Integer.valueOf(status)); }
		if (status == 1) {
			storage.copy(StorageType.Local, StorageType.UserData, path);
			Log.d("ImgUploadTask", "上传图片成功:" + path);
		}
	}
	
	Context context;
	private static ImageUploader instance;
	Map uploadStatus; //path -> 1:success,2:working,3:pending,4:failed,5:error
	LocalStorage storage;
}
