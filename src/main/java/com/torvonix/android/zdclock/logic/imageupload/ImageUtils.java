/*
 * Image helpers: naming a bitmap by a hash of its JPEG bytes, building a download URL from a
 * document uid, and queuing paths for upload through the shared ImageUploader.
 */
package com.torvonix.android.zdclock.logic.imageupload;

import android.content.Context;
import android.graphics.Bitmap;

import com.torvonix.common.util.Sha1Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class ImageUtils 
{
    // names the image after the SHA-1 of its JPEG bytes
    public static String computeBitmapName(Bitmap bitmap) throws IOException, NoSuchAlgorithmException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        String sha1 = Sha1Utils.sha1Hex(baos.toByteArray());
        baos.close();
        return sha1 + ".jpg";
    }

	/**
	 * 根据docUid构建图片路径.
	 * @param docUid
	 * @return 可直接访问的 图片URL
	 */
	public static String buildImageUrl(String docUid)
	{
		// File.separator is "/" on Android, so the uid is joined to the base with a slash.
		return "http://imgcdn.example/pic" + File.separator + docUid;
	}
	
	public static void uploadAll(Context context, List pathAl)
	{
		// A null or empty list returns without creating the uploader.
		if(pathAl != null && pathAl.size() > 0)
		{
			ImageUploader imgUploader = ImageUploader.getInstance(context);
			imgUploader.addPending(pathAl);
			// Uploads begin only if the network is available at this moment; otherwise the paths
			// stay pending until startUploads runs again.
			imgUploader.startUploads();
		}
	}
}
