package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.Response;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.MultipartRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Posts a Weibo status. With an image path the body is multipart: every param as a form field,
 * then the image file as "pic"; without one the params go as a form.
 */
public class UploadRequest extends MultipartRequest {

	public UploadRequest(String url, Map<String, String> params, String imagePath,
			ShareProvider provider, Response.ErrorListener errorListener) {
		super(url, params, imagePath, provider, errorListener);
	}

	@Override
	protected final void writeParams(OutputStream os, Map<String, String> params) throws IOException {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// The image path is sent as the file part instead.
			if ("pic".equals(entry.getKey())) {
				continue;
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			os.write((boundaryLine + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n").getBytes("UTF-8"));
			os.write(value.getBytes("UTF-8"));
			os.write("\r\n".getBytes("UTF-8"));
		}
	}

	@Override
	protected final void writeTextPart(OutputStream os, String imagePath) throws IOException {
		os.write((boundaryLine + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(imagePath);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		os.write(("\r\n" + closeLine + "\r\n").getBytes("UTF-8"));
	}
}
