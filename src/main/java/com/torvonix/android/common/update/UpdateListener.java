/*
 * Callback for one update result and for completion.
 */
package com.torvonix.android.common.update;

public interface UpdateListener {
    void onFinished();

    void onResult(UpdateInfo info);
}
