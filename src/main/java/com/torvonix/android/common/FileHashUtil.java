package com.torvonix.android.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.torvonix.common.util.Digests;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File names, hashes and whole-file reads and writes. Text is UTF-8. The text methods report
 * failure by returning null or false and log the exception.
 */
public final class FileHashUtil {

	/**
	 * MD5 of the string as 32 lowercase hex characters, used as a cache file name for a URL.
	 */
	public static String hash(String s) {
		return Digests.md5Hex(s.getBytes());
	}

	/**
	 * SHA-1 of the file's content as 40 lowercase hex characters, the name ImageUtils gives a
	 * picture's bytes.
	 */
	public static String getFileHash(String path) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return Digests.toHex(digest.digest());
	}

	/**
	 * The part after the last '/': "http://a/b/c.jpg" gives "c.jpg".
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * The extension without its dot, "" when there is none: "c.jpg" gives "jpg".
	 */
	public static String getFileExtension(String fileName) {
		String name = getFileName(fileName);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * The file name without directory and extension: "/a/bell08_30.mp3" gives "bell08_30".
	 */
	public static String getBaseName(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	public static byte[] readBytes(File file) throws IOException {
		return readAll(new FileInputStream(file));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * The stream's text, read to its end and closed; null when the stream is null or fails.
	 */
	public static String readStream(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			return new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The file's text, or null when it doesn't exist or can't be read.
	 */
	public static String readText(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try {
			return readStream(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String readFileText(String path) {
		return readText(path);
	}

	/**
	 * Writes text to the file, after what it holds when append is set, else in its place. Missing
	 * parent directories are made. Returns whether it was written.
	 */
	public static boolean writeText(String path, String text, boolean append) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.isDirectory()) {
			dir.mkdirs();
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
			writer.write(text);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean writeFile(String path, String text, boolean append) {
		return writeText(path, text, append);
	}

	/**
	 * Copies the file at source over dest, making dest's directories. Returns whether it was
	 * copied.
	 */
	public static boolean copyFile(String source, String dest) {
		File destFile = new File(dest);
		File dir = destFile.getParentFile();
		if (dir != null && !dir.isDirectory()) {
			dir.mkdirs();
		}
		try {
			copy(new FileInputStream(source), destFile);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void copy(InputStream in, File dest) throws IOException {
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Whether a sound path can be played: an existing file, or a Uri (content://, file://,
	 * android.resource://) that opens. An empty path is not.
	 */
	public static boolean isAvailable(String path, Context context) {
		if (path == null || path.length() == 0) {
			return false;
		}
		if (new File(path).isFile()) {
			return true;
		}
		try {
			InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
			if (in == null) {
				return false;
			}
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A local file holding the image a gallery Uri points to: the file itself for file:// and
	 * for media entries that name their file, else a copy in the app's cache directory (which
	 * is read from the provider). An image that cannot be read throws.
	 */
	public static File getFileFromUri(Uri uri, Context context) throws IOException {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).isFile()) {
					return new File(path);
				}
			}
		} catch (Exception e) {
			// Providers without a _data column: copied below
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		File copy = new File(context.getCacheDir(), "picked_image");
		copy.delete();
		InputStream in = resolver.openInputStream(uri);
		if (in != null) {
			copy(in, copy);
		}
		return copy;
	}
}
