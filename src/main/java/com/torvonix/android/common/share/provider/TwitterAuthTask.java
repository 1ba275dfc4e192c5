/*
 * Runs one of two OAuth steps for TwitterProvider off the main thread, chosen by the integer
 * passed to execute. Step 0 fetches a request token and saves the returned authorization URL;
 * onPostExecute then starts the auth activity with TwitterAuthPage as handler and mode 1. Step 1
 * trades the saved verifier for an access token and secret. Both steps use the consumer and
 * provider objects held by TwitterProvider, and any failure is reported as request type 1.
 */
package com.torvonix.android.common.share.provider;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import android.os.AsyncTask;

import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareListener;

/**
 * 验证 Twitter 授权的线程的回调
 * 
 * 
 */
final class TwitterAuthTask extends AsyncTask<Integer, Integer, Boolean> {
    TwitterAuthTask(TwitterProvider listener) {
        this.listener = listener;
    }

    private int mode = 0;

    final TwitterProvider listener;

    @Override
    protected Boolean doInBackground(Integer... params) {
        // Any value other than 0 or 1 leaves status false and ends in an error report.
        Integer i = params[0];
        mode = i;
        boolean status = false;
        if (i == 0) {
            status = fetchRequestToken();
        } else if (i == 1) {
            status = exchangeAccessToken();
        }
        return status;
    }

    /**
     * Requires "oauthVerifier" in the config, and without it nothing is requested. The token and
     * secret are saved only when both come back non-null: the token through setToken and the
     * secret under "tokenSecret".
     */
    private boolean exchangeAccessToken() {
        boolean status = false;
        ShareConfig config = listener.getConfig();

        String verifier = config.getString2("oauthVerifier");
        if (verifier != null) {
            try {
                listener.oauthProvider.retrieveAccessToken(
                        listener.oauthConsumer, verifier);
                String token = listener.oauthConsumer.getToken();
                String tokenSecret = listener.oauthConsumer.getTokenSecret();
                if (token != null && tokenSecret != null) {
                    config.setToken(token);
                    config.saveValue("tokenSecret", tokenSecret);
                    status = true;
                }
            } catch (OAuthMessageSignerException e) {
                e.printStackTrace();
            } catch (OAuthNotAuthorizedException e) {
                e.printStackTrace();
            } catch (OAuthExpectationFailedException e) {
                e.printStackTrace();
            } catch (OAuthCommunicationException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Sends the config's redirect URI as the callback; a successful call stores the resulting URL
     * under "authUrl" for TwitterAuthPage to load.
     */
    private boolean fetchRequestToken() {
        String authUrl = null;
        try {
            String callBackUrl = listener.getConfig().getRedirectUri();
            authUrl = listener.oauthProvider.retrieveRequestToken(
                    listener.oauthConsumer, callBackUrl);
        } catch (OAuthMessageSignerException e) {
            e.printStackTrace();
        } catch (OAuthExpectationFailedException e) {
            e.printStackTrace();
        } catch (OAuthCommunicationException e) {
            e.printStackTrace();
        } catch (OAuthNotAuthorizedException e) {
            e.printStackTrace();
        }
        if (authUrl != null) {
            listener.getConfig().saveValue("authUrl", authUrl);
            return true;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Uses the mode recorded in doInBackground to choose the follow-up.
        if (result) {
            if (mode == 0) {
                listener.startAuthActivity(TwitterAuthPage.class, 1);
            } else if (mode == 1) {
                ShareListener callback = listener.getListener();
                if (callback != null) {
                    callback.onSuccess(listener, 1, null);
                }
            }
        } else {
            listener.notifyError(1);
        }
    }
}
