package com.torvonix.analytics.core;

/**
 * Settings of the analytics agent. encryption, https and sessionTimeout are replaced by the online
 * config (isEncryption, isHttps, sessionMillis).
 */
public final class Config {
    /** Logs what the agent does. */
    public static boolean debug = false;
    public static int encryption = 0;
    public static int https = 0;
    /** A session ends once the app has been paused longer than this, in ms. */
    public static long sessionTimeout = 30000L;
    /** Guards the agent's settings and cache files. */
    public static final Object lock = new Object();

    private Config() {
    }
}
