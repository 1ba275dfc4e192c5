/*
 * A caldav4j HttpClient that adds a bearer Authorization header, built from one fixed token, to
 * every request before the usual execution runs.
 */
package com.torvonix.android.zdcalendar.event.caldav;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.osaf.caldav4j.methods.HttpClient;

import java.io.IOException;

/**
 * Sends every request with the account's OAuth access token as a bearer credential.
 */
final class CaldavHttpClient extends HttpClient {
    /**
     * Fixed for the client's life, so a changed token needs a new client.
     */
    private final String token;

    CaldavHttpClient(String token) {
        this.token = token;
    }

    @Override
    public int executeMethod(HostConfiguration hostConfiguration, HttpMethod method, HttpState state)
            throws IOException, HttpException {
        // Set rather than added, so a header already on the method is replaced and not sent twice.
        method.setRequestHeader("Authorization", "Bearer " + token);
        return super.executeMethod(hostConfiguration, method, state);
    }
}
