package com.torvonix.android.common.utils.storage;

/**
 * The folders of LocalStorage: LiveCache holds downloaded files that may be dropped, Local the
 * user's own pictures not yet uploaded, UserData the files the user's data refers to.
 */
public enum StorageType {
    LiveCache, Local, UserData
}
