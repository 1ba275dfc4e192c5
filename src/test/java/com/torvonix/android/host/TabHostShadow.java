package com.torvonix.android.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host as the app's device: TabHost and its tab specs run their own code. Robolectric's
 * default shadows keep the tabs out of the tab widget and find that widget only through the
 * activity, so a tab host set up before its view is attached has none.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}
