/*
 * Sends one OAuth-signed form POST to a Twitter API endpoint on a background thread. It reports
 * the outcome to the provider's listener under the request code it was given. The body is the
 * params encoded as a query string, and the consumer holding the user's token signs the request.
 * Only an HTTP 200 reply counts as success.
 */
package com.torvonix.android.common.share.provider;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import android.os.AsyncTask;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.common.util.HttpUploader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 发送已授权的请求到 Twitter
 * 
 * 
 */
final class TwitterPostTask extends AsyncTask<Void, Void, Boolean> {
    private OAuthConsumer oauthConsumer;
    private String url;
    private Map<String, String> params;
    private int requestCode;
    final TwitterProvider listener;

    public TwitterPostTask(TwitterProvider listener,
            OAuthConsumer oauthConsumer,
            String url, int requestCode, Map<String, String> params) {
        this.listener = listener;
        this.oauthConsumer = oauthConsumer;
        this.url = url;
        this.params = params;
        this.requestCode = requestCode;
    }

    /**
     * Every failure path, from encoding through signing to the network call, returns false rather
     * than throwing, so onPostExecute sees a plain boolean.
     */
    private Boolean doPost() {
        HttpClient httpClient = HttpUploader.createClient();
        HttpPost post = new HttpPost(url);
        try {
            ByteArrayEntity entity = new ByteArrayEntity(HttpUploader.toQueryString(params)
                    .getBytes());
            entity.setContentType("application/x-www-form-urlencoded");
            post.setEntity(entity);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return false;
        }
        try {
            oauthConsumer.sign(
                    post);
            HttpResponse response = httpClient.execute(post);

            // Any other status, other 2xx codes included, counts as failure; the response body is
            // not read.
            return response.getStatusLine().getStatusCode() == 200;
        } catch (OAuthMessageSignerException e) {
            e.printStackTrace();
        } catch (OAuthExpectationFailedException e) {
            e.printStackTrace();
        } catch (OAuthCommunicationException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return doPost();
    }

    /**
     * A missing listener only suppresses the success callback; failures still go through
     * notifyError, which checks for the listener itself.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        ShareListener callback = listener.getListener();
        if (result) {
            if (callback != null) {
                callback.onSuccess(listener, requestCode,
                        null);
            }
        } else {
            listener.notifyError(requestCode);
        }
    }
}
