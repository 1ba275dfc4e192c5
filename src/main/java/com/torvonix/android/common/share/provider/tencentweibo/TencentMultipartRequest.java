package com.torvonix.android.common.share.provider.tencentweibo;

import com.android.volley.Response;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.sinaweibo.UploadRequest;

import java.util.Map;

/**
 * A POST to the Tencent open API, in the same body as a Weibo upload: with an image path every
 * param as a form field, then the image file as "pic"; without one the params go as a form.
 */
public final class TencentMultipartRequest extends UploadRequest {

	public TencentMultipartRequest(String url, Map<String, String> params, String imagePath,
			ShareProvider provider, Response.ErrorListener errorListener) {
		super(url, params, imagePath, provider, errorListener);
	}
}
