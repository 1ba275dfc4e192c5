package com.torvonix.android.common.share;

import android.content.Intent;

/**
 * Runs one provider's authorization inside AuthorizeActivity. ShareProvider.startAuthActivity
 * names the class, and the activity makes it with its public no-argument constructor.
 */
public interface ActivityHandler {

    /**
     * Called once the activity has set up its content.
     */
    public void startAuthorize(AuthorizeActivity activity);

    /**
     * Passes on the results of activities that the handler started.
     */
    public void onActivityResult(AuthorizeActivity activity, int requestCode,
            int resultCode, Intent data);
}
