/*
 * Compresses and decompresses whole byte arrays in memory in GZIP format, copying through a 32 KiB
 * buffer between array-backed streams. Both public methods return null when the copy throws an
 * IOException, for example when gunzip is given data that is not valid GZIP.
 */
package com.torvonix.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {
	private static void gzipCopy(InputStream in, OutputStream out) throws IOException {
		GZIPOutputStream gzipOut = new GZIPOutputStream(out);
		byte[] buffer = new byte[32768];
		int byteCount = 0;
		// read returns -1 at end of input, ending the copy.
		while ((byteCount = in.read(buffer, 0, 32768)) != -1) {
			gzipOut.write(buffer, 0, byteCount);
		}
		gzipOut.flush();
		// Closing the GZIP stream writes its trailer and also closes the underlying output stream.
		gzipOut.close();
	}


	public static byte[] gzip(byte[] data) {
		byte[] result = null;
		final ByteArrayInputStream in = new ByteArrayInputStream(data);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			gzipCopy(in, out);
			// Read only after gzipCopy has closed the GZIP stream, so the array holds the complete
			// compressed data.
			result = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private static void gunzipCopy(InputStream in, OutputStream out) throws IOException {
		GZIPInputStream gzipin = new GZIPInputStream(in);
		byte[] buffer = new byte[32768];
		int byteCount = 0;
		while ((byteCount = gzipin.read(buffer, 0, 32768)) != -1) {
			out.write(buffer, 0, byteCount);
		}
		gzipin.close();
	}

	public static byte[] gunzip(byte[] data) {
		byte[] result = null;
		final ByteArrayInputStream in = new ByteArrayInputStream(data);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			gunzipCopy(in, out);
			result = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
