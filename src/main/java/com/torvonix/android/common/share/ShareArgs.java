/*
 * Holds an array of id strings that ShareProvider.handleAuthResult takes as its argument.
 */
package com.torvonix.android.common.share;

public final class ShareArgs {
    public String[] ids;
}
