/*
 * Holds the default icon's resource id, assigned once at class load.
 */
package com.torvonix.android.zdclock.logic;

/**
 * Constants for resource ids.
 */
public final class ResourceIds {

    public static final int DEFAULT_ICON_RES;

    static {
        DEFAULT_ICON_RES = 2131099669;
    }


}
