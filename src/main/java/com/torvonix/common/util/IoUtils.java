package com.torvonix.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public final class IoUtils {

	private IoUtils() {
	}

	/**
	 * Reads the stream to its end as UTF-8 text. The stream is left open.
	 */
	public static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) >= 0) {
			out.write(buffer, 0, count);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * Like readString, but closes the stream afterwards.
	 */
	public static String readToString(InputStream in) throws IOException {
		try {
			return readString(in);
		} finally {
			closeQuietly(in);
		}
	}

	public static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}
}
