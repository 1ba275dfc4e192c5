package com.torvonix.analytics.net;

import com.torvonix.analytics.core.OnlineConfigResult;

/**
 * Fetches the online config: the request JSON is posted as HttpSender posts events, and the
 * answer's body is the config JSON.
 */
public final class HttpClient2 {

    private HttpClient2() {
    }

    public static OnlineConfigResult post(String url, String body) {
        return HttpSender.post(url, body);
    }
}
