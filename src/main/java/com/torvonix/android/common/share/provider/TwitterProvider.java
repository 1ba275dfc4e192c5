/*
 * Posts tweets and follows users through the Twitter REST API with OAuth. authorize builds a
 * consumer from the configured app key and secret and starts TwitterAuthTask step 0, which fetches
 * an authorization URL and shows it through the auth activity. runAuthTask(1) then exchanges the
 * saved verifier for a token and secret stored in ShareConfig. share and follow build a fresh
 * signed consumer from those saved values for each TwitterPostTask. Callbacks use request type 1
 * for authorization, 2 for sharing and 3 for following.
 */
package com.torvonix.android.common.share.provider;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareContent;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.UserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TwitterProvider extends com.torvonix.android.common.share.ShareProvider {
    /**
     * Set by authorize and read by TwitterAuthTask; both stay null until authorize has run on this
     * instance.
     */
    OAuthConsumer oauthConsumer;
    OAuthProvider oauthProvider;

    public TwitterProvider(Context context, ShareConfig config) {
        super(context, config);
    }

    @Override
    public String getName() {
        return "Twitter";
    }

    /**
     * Prints the current thread's stack trace to standard error before notifying, so each reported
     * failure also leaves a trace.
     */
    void notifyError(int requestCode) {
        Thread.dumpStack();
        ShareListener listener = getListener();
        if (listener != null) {
            listener.onError(this, requestCode);
        }
    }

    private static final int AUTHORIZE_REQUEST = 1;

    /**
     * 运行授权任务，0 为获取授权地址，1 为换取访问令牌
     */
    void runAuthTask(int authRequest) {
        // Step 1 needs the consumer and provider from an earlier authorize on this same instance,
        // or it fails at once with request type 1. Step 0 is not checked, because authorize sets
        // both just before starting it.
        if (authRequest == AUTHORIZE_REQUEST
                && (oauthConsumer == null || oauthProvider == null)) {
            notifyError(1);
        } else {
            AsyncTask<Integer, Integer, Boolean> task = new TwitterAuthTask(
                    this);
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        authRequest);
            } else {
                task.execute(authRequest);
            }
        }
    }

    /**
     * 发送需要验证的请求
     * 
     * @param url
     *            请求的地址
     * @param requestCode
     *            请求代码
     * @param params
     *            入参
     */
    private void postSignedRequest(final String url, final int requestCode,
            Map<String, String> params) {
        ShareConfig config = getConfig();
        String oauthKey = config.getAppKey();
        String oauthSecret = config.getAppSecret();
        String token = config.getToken();
        String tokenSecret = config.getString2("tokenSecret");
        // All four are required: the key and secret from the asset, plus the token and tokenSecret
        // saved by the access-token step. A missing one reports an error under the caller's
        // request code, with no network call.
        if (oauthKey == null || oauthSecret == null || token == null
                || tokenSecret == null) {
            notifyError(requestCode);
        } else {
            OAuthConsumer oauthConsumer = new CommonsHttpOAuthConsumer(
                    oauthKey, oauthSecret);
            oauthConsumer.setTokenWithSecret(token,
                    tokenSecret);
            AsyncTask<Void, Void, Boolean> task = new TwitterPostTask(this,
                    oauthConsumer, url, requestCode, params);
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    @Override
    public void share(final ShareContent content) {
        String text = null;
        if (content.text != null) {
            text = content.text;
            if (content.extraText != null) {
                text = text + ' ' + content.extraText;
            }
        }
        Map<String, String> params = null;
        String url = "https://api.twitter.com/1.1/statuses/update.json";
        if (text == null) {
            // 没有需要分享的文字内容
            notifyError(2);
            return;
        } else {
            params = new HashMap<String, String>();
            params.put("status", text);
        }
        if (params == null) {
            notifyError(2);
        } else {
            postSignedRequest(url, 2, params);
        }
    }

    @Override
    public boolean isAvailable() {
        ShareConfig config = getConfig();
        String token = config.getToken();
        // Ready only when a token is saved and "oauthVerifier" is present in the asset entry or
        // the saved data.
        return token != null
                && config.getString2("oauthVerifier") != null;
    }

    @Override
    public void authorize() {
        ShareConfig config = getConfig();
        String oauthKey = config.getAppKey();
        String oauthSecret = config.getAppSecret();
        // Replaces any earlier consumer and provider, so each call starts a new request-token
        // round.
        oauthConsumer = new CommonsHttpOAuthConsumer(oauthKey, oauthSecret);
        oauthProvider = new CommonsHttpOAuthProvider(
                "https://api.twitter.com/oauth/request_token",
                "https://api.twitter.com/oauth/access_token",
                "https://api.twitter.com/oauth/authorize");
        runAuthTask(0);
    }

    /**
     * 关注指定的用户
     * 
     * @param userInfo
     *            指定的用户信息，其中 uid 和 screenName 至少需要其中一个
     */
    @Override
    public void follow(UserInfo userInfo) {
        // uid takes precedence over screenName. With neither, the request is posted with no
        // params.
        Map<String, String> params = null;
        String url = "https://api.twitter.com/1.1/friendships/create.json";
        if (userInfo.uid != null) {
            params = new HashMap<String, String>();
            params.put("user_id", userInfo.uid);
        } else if (userInfo.screenName != null) {
            params = new HashMap<String, String>();
            params.put("screen_name", userInfo.screenName);
        } else {
            params = Collections.emptyMap();
        }
        if (params == null) {
            notifyError(3);
        } else {
            postSignedRequest(url, 3, params);
        }
    }
}
