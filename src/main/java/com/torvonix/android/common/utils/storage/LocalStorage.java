package com.torvonix.android.common.utils.storage;

import android.content.Context;
import android.graphics.Bitmap;

import com.torvonix.android.common.utils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's file store: one folder per StorageType in the app's own storage. A file is kept under
 * the last part of its name, so a picture saved as "abc.jpg", its url ".../pic/abc.jpg" and the
 * path getFilePath gives for it all name the same file.
 */
public final class LocalStorage {
    private static LocalStorage instance;

    private final Context context;

    private LocalStorage(Context context) {
        this.context = context;
    }

    public static synchronized LocalStorage getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStorage(context.getApplicationContext());
        }
        return instance;
    }

    private File getDir(StorageType type) {
        switch (type) {
        case LiveCache:
            return new File(context.getCacheDir(), "live_cache");
        case Local:
            return new File(context.getFilesDir(), "local");
        default:
            return new File(context.getFilesDir(), "user_data");
        }
    }

    private File locate(StorageType type, String name) {
        return new File(getDir(type), name.substring(name.lastIndexOf('/') + 1));
    }

    /**
     * The stored file, or null when there is none.
     */
    public File getFile(StorageType type, String name) {
        File file = locate(type, name);
        return file.isFile() ? file : null;
    }

    public File getCachedFile(StorageType type, String name) {
        return getFile(type, name);
    }

    /**
     * Where the file is or would be kept.
     */
    public String getFilePath(StorageType type, String name) {
        return locate(type, name).getPath();
    }

    public boolean exists(StorageType type, String name) {
        return getFile(type, name) != null;
    }

    /**
     * True when any of the folders holds the name.
     */
    public boolean exists(String name) {
        for (StorageType type : StorageType.values()) {
            if (exists(type, name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCached(String url) {
        return exists(url);
    }

    public boolean contains(String url) {
        return exists(url);
    }

    public boolean needsSave(StorageType type, String name) {
        return !exists(type, name);
    }

    public boolean saveBitmap(StorageType type, String name, Bitmap bitmap) {
        getDir(type).mkdirs();
        return BitmapUtils.saveBitmap(bitmap, getFilePath(type, name));
    }

    /**
     * Stores a copy of the source file under the name; false when it cannot be copied.
     */
    public boolean saveFile(StorageType type, String name, File source) {
        getDir(type).mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(locate(type, name));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies the file stored under the name from one folder to another.
     */
    public boolean copy(StorageType from, StorageType to, String name) {
        File source = getFile(from, name);
        return source != null && saveFile(to, name, source);
    }
}
