package com.torvonix.analytics.core;

/**
 * Mobile country and network codes of the registered operator.
 */
public final class CellInfo {
    public int mcc;
    public int mnc;
}
