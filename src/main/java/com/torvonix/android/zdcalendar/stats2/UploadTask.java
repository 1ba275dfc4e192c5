/*
 * Sends one HTTP GET to the reporter's base URL plus the callback's parameters, and calls
 * markReported only when the server answers with a 2xx status.
 */
package com.torvonix.android.zdcalendar.stats2;

import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class UploadTask implements Runnable {
    final StatReporter reporter;

    UploadTask(StatReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        // The parameters are built when the thread runs, so they reflect the state at upload time.
        String url = reporter.baseUrl + reporter.callback.buildParams();
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(url);
            int statusCode = httpClient.execute(httpGet).getStatusLine().getStatusCode();
            // Only a 2xx status counts as success and reaches markReported. Protocol and I/O
            // errors end the task with no callback.
            if (statusCode >= 300 || statusCode < 200) {
                Log.i("UploadThread", "upload failed");
                StatCallback callback = reporter.callback;
            } else {
                Log.i("UploadThread", "upload Ok!");
                reporter.callback.markReported();
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e2) {
        } finally {
            // Runs after success, a failed status and exceptions alike, so the client's
            // connections are always released.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
