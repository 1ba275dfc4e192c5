package com.torvonix.android.common.utils;

/**
 * Thrown when a path on the external storage is asked for while that storage is not mounted.
 */
public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }
}
