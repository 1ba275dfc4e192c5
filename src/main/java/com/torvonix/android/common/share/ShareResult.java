/*
 * Carries one message string to ShareProvider's onResult and onFail hooks.
 */
package com.torvonix.android.common.share;

public final class ShareResult {
    public String message;
}
