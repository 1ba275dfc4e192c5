package com.torvonix.analytics.core;

import com.torvonix.common.util.Digests;

import java.io.UnsupportedEncodingException;

public final class HashUtil {

    private HashUtil() {
    }

    /**
     * MD5 of the UTF-8 text as 32 lowercase hex characters.
     */
    public static String hash(String text) {
        try {
            return Digests.md5Hex(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
