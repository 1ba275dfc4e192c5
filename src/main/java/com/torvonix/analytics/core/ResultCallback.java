package com.torvonix.analytics.core;

/**
 * Told whether an upload reached the server.
 */
public interface ResultCallback {
    void onResult(boolean success);
}
