package com.torvonix.analytics.core;

/**
 * Outcome of a post: whether the server answered 2xx, and the body it sent.
 */
public final class OnlineConfigResult {
    private final boolean success;
    private final String body;

    public OnlineConfigResult(boolean success, String body) {
        this.success = success;
        this.body = body;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The response text; "" when the server sent none, null when the post failed.
     */
    public String getBody() {
        return body;
    }
}
