/*
 * Makes one blocking HTTP POST of a UTF-8 JSON body per call and wraps the outcome in an
 * OnlineConfigResult. ReportTask uses it for cached records, and HttpClient2 uses it for the
 * online config. On Android it must run off the main thread.
 */
package com.torvonix.analytics.net;

import android.util.Log;

import com.torvonix.analytics.core.Config;
import com.torvonix.analytics.core.OnlineConfigResult;
import com.torvonix.common.util.IoUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON text to the agent's servers.
 */
public final class HttpSender {

    private HttpSender() {
    }

    /**
     * A 2xx answer is a success and carries the response text; a failed connection or any other
     * status gives a failed result, never an exception.
     */
    public static OnlineConfigResult post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            // The body is encoded once so that the fixed length is a byte count: "é" is one char
            // but two UTF-8 bytes.
            byte[] data = body.getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows up to 10 s to connect and 20 s for each read wait.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Streams the body without buffering it; the bytes written must total exactly
            // data.length.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // Sends the request if it has not gone yet and waits for the status line.
            int status = conn.getResponseCode();
            // Example: 200 and 204 succeed, while 304, 404 and 500 fail with a null body.
            if (status < 200 || status >= 300) {
                if (Config.debug)
                    Log.w("ZdaAgent", "post " + url + " answered " + status);
                return new OnlineConfigResult(false, null);
            }
            return new OnlineConfigResult(true, IoUtils.readToString(conn.getInputStream()));
        } catch (IOException e) {
            if (Config.debug)
                Log.w("ZdaAgent", "post " + url + " failed", e);
            return new OnlineConfigResult(false, null);
        } finally {
            // Releases the connection on every path, including after the response body has been
            // read.
            if (conn != null)
                conn.disconnect();
        }
    }
}
