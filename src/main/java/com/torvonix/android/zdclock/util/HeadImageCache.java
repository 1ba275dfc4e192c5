/*
 * Stores and fetches bitmaps in a cache directory. saveHeadImage writes a head image named after
 * the given id. The URL-keyed methods name files by the URL's hash, and use external storage when
 * available or the app cache directory otherwise. loadBitmap prefers a file already on disk.
 * downloadBitmap always loads from the URL and uses the disk copy only when saving fails.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvonix.android.common.FileHashUtil;
import com.torvonix.android.common.utils.AssetUtils;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.StorageException;

import java.io.File;
import java.io.IOException;

public final class HeadImageCache
{	
	private static final String PROG_CACHE_DIR = "/.zdclock/cache";
	
	/**
	 * An old file with the same name is deleted first, and directory errors are ignored. Returns
	 * null when the save does not succeed.
	 */
	public static File saveHeadImage(Bitmap bitmap, String moidOrUuid) {
		File headFile = null;
		String progCacheDir = AssetUtils.getStoragePath(PROG_CACHE_DIR);
		String fileName = moidOrUuid + "_head" + ".jpeg";
		String filePath = progCacheDir + "/" + fileName;
		File oldFile = new File(progCacheDir, fileName);
		if ((oldFile.exists()) && (oldFile.isFile()))
			oldFile.delete();
		
		try {
			AssetUtils.createDirectory(progCacheDir);
		} catch (IOException ignored) {
		} catch (StorageException ignored) {
		}
		
		if(BitmapUtils.saveBitmap(bitmap, filePath)) {
			headFile = new File(filePath);
		}
		
		return headFile;
	}
	
	/**
	 * Returns the path named by the URL hash under the cache directory in use, or null when no
	 * bitmap was obtained.
	 */
	public static String getImagePath(Context context, String url, boolean cache) {
		Bitmap bitmap = cache?loadBitmap(context, url):downloadBitmap(context, url);
		String imgPath = null;
		
		if(bitmap != null) {
			String fileName = FileHashUtil.hash(url);
			String progCacheDir = AssetUtils.isStorageAvailable()
					? AssetUtils.getStoragePath(PROG_CACHE_DIR) : context.getCacheDir().getPath();
			imgPath = progCacheDir + "/" + fileName;
		}
		
		return imgPath;
	}
	
	private static Bitmap loadBitmap(Context context, String s)
	{
		String fileName = FileHashUtil.hash(s);
		File file;
		String path;
		if (AssetUtils.isStorageAvailable())
			path = AssetUtils.getStoragePath(PROG_CACHE_DIR);
		else
			path = context.getCacheDir().getPath();
		
		file = new File(path, fileName);
		Bitmap bitmap;
		// A cached file is decoded without going to the URL. Otherwise the bitmap is loaded from
		// the URL and a save is tried, with any failure ignored.
		if ((file.exists()) && (file.isFile())) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		} else {
			bitmap = BitmapUtils.loadBitmap(s);	    
			try {
				AssetUtils.createDirectory(path);
				BitmapUtils.saveBitmap(bitmap, file.getPath());
			} catch (Exception ignored) {
			}
		}
		return bitmap;
	}
  
	private static Bitmap downloadBitmap(Context context, String s) {
		boolean flag = false;
		String fileName = FileHashUtil.hash(s);
		String downloadDir = null;
		File file;
		if (AssetUtils.isStorageAvailable()) {
			downloadDir = AssetUtils.getStoragePath(PROG_CACHE_DIR);
		} else {
			downloadDir = context.getCacheDir().getPath();
		}
		file = new File(downloadDir, fileName);

		// Existence is recorded before the save overwrites the file, so the old copy is decoded
		// only when it existed and the new save failed.
		if ((file.exists()) && (file.isFile())) {
			flag = true;
		}
		Bitmap bitmap = BitmapUtils.loadBitmap(s);
	
		try {
			AssetUtils.createDirectory(downloadDir);
		} catch (Exception exception) {
			exception.printStackTrace();
			// A failed directory creation returns null even when a bitmap was loaded.
			return null;
		}
		if ((!BitmapUtils.saveBitmap(bitmap, file.getPath())) && (flag)) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		}
		return bitmap;
	}
}
