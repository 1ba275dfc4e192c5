/*
 * Hashes the bytes with the platform's SHA-1 MessageDigest and passes the digest to Digests.toHex
 * for its text form.
 */
package com.torvonix.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digests as lower-case hex.
 */
public final class Sha1Utils {

	private Sha1Utils() {
	}

	public static String sha1Hex(byte[] data) {
		try {
			return Digests.toHex(MessageDigest.getInstance("SHA-1").digest(data));
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide SHA-1, so callers need not handle a checked
			// exception here.
			throw new RuntimeException(e);
		}
	}
}
