package com.torvonix.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvonix.android.common.FileHashUtil;
import com.torvonix.android.common.utils.storage.StorageType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that shows a picture from a URL. The picture is fetched once and kept in a file
 * named by the URL's hash: under the app's files for StorageType.Local, under its cache otherwise.
 * A view reused for another URL drops the old picture at once and ignores a late answer for it.
 */
public class CacheableImageView extends ImageView {
	String url;

	public CacheableImageView(Context context) {
		super(context);
	}

	public CacheableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CacheableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void loadImage(String url, StorageType type) {
		this.url = url;
		setImageDrawable(null);
		if (url == null || url.length() == 0) {
			return;
		}
		File dir = new File(type == StorageType.Local ? getContext().getFilesDir()
				: getContext().getCacheDir(), "images");
		new ImageLoadTask(this, url, new File(dir, FileHashUtil.hash(url))).execute();
	}

	/**
	 * Decodes the cached file, fetching it first when it is missing; sets the result if the view
	 * still wants that URL.
	 */
	static final class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
		final CacheableImageView view;
		final String url;
		final File file;

		ImageLoadTask(CacheableImageView view, String url, File file) {
			this.view = view;
			this.url = url;
			this.file = file;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			if (!file.isFile()) {
				try {
					download();
				} catch (IOException e) {
					e.printStackTrace();
					file.delete();
					return null;
				}
			}
			return BitmapFactory.decodeFile(file.getPath());
		}

		private void download() throws IOException {
			file.getParentFile().mkdirs();
			File part = new File(file.getPath() + ".part");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
				}
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				connection.disconnect();
			}
			if (!part.renameTo(file)) {
				part.delete();
				throw new IOException("Can't keep " + file);
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && url.equals(view.url)) {
				view.setImageBitmap(bitmap);
			}
		}
	}
}
