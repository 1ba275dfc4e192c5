/*
 * Computes MD5 and SHA-256 digests and converts between byte arrays and lowercase hex text. md5Hex
 * hashes a whole array and passes the result through toHex, while sha256 hashes a stream in
 * 1024-byte chunks. A missing algorithm is rethrown unchecked.
 */
package com.torvonix.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Digests {
	public static String md5Hex(byte[] binaryData) {
		try {
			MessageDigest currentAlgorithm = MessageDigest.getInstance("MD5");
			byte[] binaryHash = currentAlgorithm.digest(binaryData);

			return toHex(binaryHash);

		}
		catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	public static byte[] sha256(InputStream reader) {
		try {
			MessageDigest currentAlgorithm = MessageDigest.getInstance("SHA-256");
			
			byte[] buff = new byte[1024];
			int len;
			try {
				// read returns -1 at end of stream. If reading throws, the stack trace is printed
				// and the digest of the bytes read so far is returned.
				while ((len = reader.read(buff)) >= 0) {
					currentAlgorithm.update(buff, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return currentAlgorithm.digest();
		}
		catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	public static byte[] hexToBytes(String hex) {
		// Each byte takes two hex digits, so an odd trailing character is ignored.
		final int size = hex.length() / 2;
		final byte[] binary = new byte[size];

		for (int i = 0; i < size; i++) {
			final int from1 = i * 2;
			final int toExclusive1 = from1 + 1;
			final int from2 = i * 2 + 1;
			final int toExclusive2 = from2 + 1;

			final int high = Integer.parseInt(hex.substring(from1, toExclusive1), 16);
			final int low = Integer.parseInt(hex.substring(from2, toExclusive2), 16);
			// For "a1", high is 10 and low is 1, giving 161, which casts to the byte -95.
			binary[i] = (byte)(high * 16 + low);
		}

		return binary;
	}

	public static String toHex(byte[] binaryData) {
		final int endIndex = binaryData.length - 1;
		final int initialBufferSize = binaryData.length;
		final StringBuilder hexBuffer = new StringBuilder(initialBufferSize);

		for (int currentIndex = 0; currentIndex <= endIndex; currentIndex++) {
			// Masking with 0xFF turns the byte -95 back into 161 ("a1"). Values below 16 give one
			// digit and get a leading zero, so 10 becomes "0a".
			final String hex = Integer.toHexString(binaryData[currentIndex] & 0xFF);
			if (hex.length() == 1) hexBuffer.append('0');

			hexBuffer.append(hex);
		}

		return hexBuffer.toString();
	}
}
