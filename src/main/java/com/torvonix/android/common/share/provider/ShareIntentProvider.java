/*
 * Shares plain text through the system chooser; it needs no authorization and always reports
 * itself available.
 */
package com.torvonix.android.common.share.provider;

import android.content.Context;
import android.content.Intent;

import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareContent;
import com.torvonix.android.common.share.ShareProvider;

public final class ShareIntentProvider extends ShareProvider {

    public ShareIntentProvider(Context context, ShareConfig conf) {
        super(context, conf);
    }

    @Override
    public String getName() {
        return "ShareIntent";
    }

    @Override
    public void share(final ShareContent content) {
        // Only ShareIntentContent is handled; any other content, plain ShareContent included, is
        // ignored without a listener callback. The chooser title comes from the title field, and
        // NEW_TASK lets the chooser start from a non-activity context.
        if (content instanceof ShareIntentContent) {
            ShareIntentContent intentContent = (ShareIntentContent) content;
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra("android.intent.extra.TEXT", intentContent.text);
            i.setType("text/plain");
            i = Intent.createChooser(i, intentContent.title);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(i);
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void authorize() {
    }
}
