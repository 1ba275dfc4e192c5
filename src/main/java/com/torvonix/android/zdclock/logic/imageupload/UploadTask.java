/*
 * Runnable that uploads one image file and reports the outcome to its ImageUploader. It builds a
 * target URL from the file's hash, derives a file name and MIME type from that URL, and posts the
 * file bytes. It then parses the gzip response and maps result code 200 or 304 to success (1) and
 * any other code to failure (4).
 */
package com.torvonix.android.zdclock.logic.imageupload;

import android.util.Log;

import com.torvonix.android.common.FileHashUtil;
import com.torvonix.android.zdclock.logic.impl.ServerRequestHelper;
import com.torvonix.common.util.HttpUploader;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

final class UploadTask implements Runnable {

    public UploadTask(ImageUploader owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public final void run() {
        // Starts as error (5) and stays so if an exception cuts the upload short.
        int status = 5;
        try {
            Log.d("ImgUploadTask", "上传图片:" + path);
            String url = "http://img.example/1/pic" + File.separator + FileHashUtil.getFileHash(path) + ".jpg";
            String fileName = FileHashUtil.getFileName(url);
            String suffix = FileHashUtil.getFileExtension(fileName);
            String imgType;
            // A suffix matching none of the four checks leaves an empty MIME type, and the upload
            // still goes ahead.
            if(suffix.endsWith("jpg")) {
                imgType = "image/jpeg";
            } else if(suffix.endsWith("png")) {
                imgType = "image/png";
            }else if(suffix.endsWith("bmp")) {
                imgType = "image/bmp";
            }else if(suffix.endsWith("gif")) {
                imgType = "image/gif";
            }else {
                imgType = "";
            }
            HttpURLConnection connection = HttpUploader.upload(
                    ServerRequestHelper.getInstance(owner.context).buildRequestUrl(url),
                    fileName, imgType, FileHashUtil.readBytes(new File(path)));
            Map result = ServerRequestHelper.getInstance(owner.context)
            .parseGzipResponse(connection.getInputStream());
            // A missing result_code unboxes null and throws NullPointerException; the
            // RuntimeException catch below then leaves the status at 5.
            switch(((Integer) result.get("result_code")).intValue()) {
                case 200:
                case 304:
                    status = 1;
                    break;
                default:
                    status = 4;
                    Log.d("ImgUploadTask", "上传图片失败:" + path);
                    break;
            }
        } catch(IOException e) {
            Log.d("ImgUploadTask", "上传图片异常:" + path);
            e.printStackTrace();
        } catch(RuntimeException e) {
            Log.d("ImgUploadTask", "上传图片异常:" + path);
            e.printStackTrace();
        }
        // Runs after success, failure or a caught exception, so the path leaves the working state.
        owner.onUploadFinished(status, path);
    }

    final ImageUploader owner;
    String path;
}
