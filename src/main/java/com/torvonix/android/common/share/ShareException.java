/*
 * Checked exception for share failures, holding a message and an error code that defaults to -1.
 */
package com.torvonix.android.common.share;

/**
 * 分享时的异常信息章
 */
public final class ShareException extends Exception {
    public ShareException() {
    }

    private int errorCode = -1;

    public ShareException(String msg) {
        super(msg);
    }

    public ShareException(String msg, int errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }

}
