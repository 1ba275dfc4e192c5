/*
 * A static helper with no instances, whose md5 passes the text's UTF-8 bytes to Digests.md5Hex for
 * the hex digest.
 */
package com.torvonix.android.common.share.provider.tencentweibo;

import com.torvonix.common.util.Digests;

import java.io.UnsupportedEncodingException;

/**
 * MD5 of a string's UTF-8 bytes.
 */
public final class Md5Util {

	private Md5Util() {
	}

	public static String md5(String text) {
		try {
			return Digests.md5Hex(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Java platforms must support UTF-8, so this unchecked rethrow should not occur.
			throw new RuntimeException(e);
		}
	}
}
