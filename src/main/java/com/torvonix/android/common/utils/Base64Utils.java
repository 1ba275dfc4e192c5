package com.torvonix.android.common.utils;

import android.util.Base64;

public final class Base64Utils {

    private Base64Utils() {
    }

    /**
     * Decodes standard Base64 text. Malformed input throws IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
