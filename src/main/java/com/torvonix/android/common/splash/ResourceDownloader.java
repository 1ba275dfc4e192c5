/*
 * Downloads one server response into a fixed local file and reports 0 on success or 1 on any
 * failure. download passes straight to fetchToFile, which asks the subclass for request parameters
 * through buildParams, requests an HttpEntity with them through HttpUploader, and copies the
 * entity content into the file with writeStreamToFile. The url and file are set once in the
 * constructor, so each download overwrites the same file.
 */
package com.torvonix.android.common.splash;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.HttpEntity;

import com.torvonix.common.util.HttpUploader;

public abstract class ResourceDownloader
{
	/**
	 * Called once at the start of every download, on the calling thread; the returned map is
	 * handed unchanged to HttpUploader.requestEntity.
	 */
	public abstract Map buildParams( Context context );

    private String url;
    private File file;

    public ResourceDownloader(String url, File file) {
        this.url = url;
        this.file = file;
    }

    /**
     * Returns 0 only when the whole stream has been copied and the output closed. The input stream
     * is wrapped but not closed here, so the caller must close it.
     */
    private static int writeStreamToFile(File file, InputStream in) {
        OutputStream out = null;
        int result = 1;
        try {
            in = new BufferedInputStream(in);
            out = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream, so the loop copies every chunk until then.
            while ((len = in.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
            result = 0;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close turns a finished copy back into 1, because bytes still held
                    // in the buffer may not have reached the file.
                    result = 1;
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns 1 when no entity comes back, its content cannot be opened or it cannot be
     * written to the file, otherwise 0.
     */
    private int fetchToFile(Context context) {
        int result = 1;

        Map extraParams = buildParams(context);
        HttpEntity fromServer = HttpUploader.requestEntity(url, extraParams);
        if (fromServer != null) {
            File file = this.file;
            InputStream content = null;
            try {
                content = fromServer.getContent();
                // This provisional 0 is replaced below by the result of the copy, so success still
                // depends on the write.
                result = 0;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (content != null) {
                result = writeStreamToFile(file, content);
                try {
                    content.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public final File getFile() {
        return file;
    }

    /**
     * Public entry point; it returns the same 0 or 1 as fetchToFile.
     */
    public final int download(Context context) {
        return fetchToFile(context);
    }
}
