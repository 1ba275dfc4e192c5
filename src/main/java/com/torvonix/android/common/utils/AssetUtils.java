package com.torvonix.android.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Paths and folders of the app on the external storage (the sd card). A relative name such as
 * ".zdcalendarinter/crash/" or "/.zdclock/cache" is resolved against the storage root; a trailing
 * separator is kept.
 */
public final class AssetUtils {

    private AssetUtils() {
    }

    private static String root() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    private static String resolve(String name) {
        String root = root();
        if (name.startsWith(File.separator)) {
            return root + name;
        }
        return root + File.separator + name;
    }

    public static String getStoragePath(String name) {
        return resolve(name);
    }

    public static String ensureTrailingSeparator(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Creates the folder and its parents. A folder on the external storage needs it mounted
     * (StorageException); a folder that cannot be made throws IOException.
     */
    public static void createDirectory(String path) throws IOException, StorageException {
        if (path.startsWith(root()) && !isStorageAvailable()) {
            throw new StorageException("external storage not mounted: " + path);
        }
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + path);
        }
    }

    /**
     * Opens a file under the storage root, e.g. "zdcalendar/print_config.json"; null when it is
     * not there.
     */
    public static InputStream openAsset(String name) {
        try {
            return new FileInputStream(resolve(name));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
