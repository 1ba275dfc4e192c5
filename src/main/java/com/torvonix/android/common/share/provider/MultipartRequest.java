/*
 * Volley POST request that uploads to a share service and reports the outcome to the owning
 * provider's ShareListener with request type 2. When a text part is given, the body is multipart
 * form data written by the subclass's writeParams and writeTextPart. Otherwise the params are sent
 * as a query-string body. Errors while building the body go to onError, and a parsed response goes
 * to onSuccess without its content.
 */
package com.torvonix.android.common.share.provider;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.common.util.HttpUploader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class MultipartRequest extends Request<String> {
    /**
     * The boundary is built once per process and shared by every request. The body writers must
     * use the same boundary that getBodyContentType() announces.
     */
    protected final static String boundary;
    protected final static String boundaryLine;
    protected final static String closeLine;

    static {
        // Eleven characters, one for each i from 1 to 11, each derived from the current time plus
        // i and chosen by that value mod 3; a value whose mod 3 is 1 and mod 26 is 2 appends 'C'.
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i < 12; i++) {
            long c = System.currentTimeMillis() + i;
            if (c % 3 == 0) {
                sb.append((char) c % 9);
            } else if (c % 3 == 1) {
                sb.append((char) (c % 26 + 65));
            } else {
                sb.append((char) (c % 26 + 97));
            }
        }
        boundary = sb.toString();
        boundaryLine = "--" + boundary;
        closeLine = "--" + boundary + "--";
    }

    private MultipartRequest(String url, Response.ErrorListener errorListener) {
        // 1: POST
        super(1, url, errorListener);
        // Fifteen-second timeout with zero retries, so a failed upload is not resent.
        setRetryPolicy(
                new com.android.volley.DefaultRetryPolicy(15000, 0,
                        1.0F));
    }

    /**
     * 构造上传请求
     * 
     * @param params
     * @param listener
     * @param errorListener
     */
    public MultipartRequest(String url, Map<String, String> params,
            String textPart, final ShareProvider listener,
            Response.ErrorListener errorListener) {
        this(url, errorListener);
        content = textPart;
        this.params = params;
        this.listener = listener;
    }

    protected abstract void writeParams(OutputStream os, Map<String, String> params)
            throws IOException;

    private ShareProvider listener;

    private Map<String, String> params;

    private String content;

    private void notifyError() {
        ShareListener slistener = listener.getListener();
        if (slistener != null) {
            slistener.onError(listener, 2);
        }
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        String parseString;
        try {
            parseString = new String(response.data,
                    com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parseString = new String(response.data);
        }
        return Response.success(parseString,
                com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    }

    protected abstract void writeTextPart(OutputStream os, String text) throws IOException;

    @Override
    protected final void deliverResponse(String response) {
        ShareListener slistener = listener.getListener();
        if (slistener != null) {
            slistener.onSuccess(listener, 2,
                    null);
        }
    }

    @Override
    public final String getBodyContentType() {
        String contentType = params.get("content-type");
        if (!TextUtils.isEmpty(content)) {
            String boundary = MultipartRequest.boundary;
            contentType = "multipart/form-data; boundary=" + boundary;
        } else if (contentType != null) {
            params.remove("content-type");
        } else {
            contentType = super.getBodyContentType();
        }
        return contentType;
    }

    @Override
    public final byte[] getBody() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        if (!TextUtils.isEmpty(content)) {
            try {
                writeParams(byteStream, params);
                writeTextPart(byteStream, content);
            } catch (Exception e) {
                notifyError();
            }
        } else {
            try {
                byteStream.write(HttpUploader.toQueryString(params).getBytes(
                        "UTF-8"));
            } catch (Exception e) {
                notifyError();
            }
        }

        byte[] result = byteStream.toByteArray();
        try {
            byteStream.close();
        } catch (Exception e1) {
            notifyError();
        }
        return result;
    }
}
