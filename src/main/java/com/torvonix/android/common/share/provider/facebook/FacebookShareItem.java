/*
 * Share content for Facebook, holding a message and a mode that starts at 1.
 */
package com.torvonix.android.common.share.provider.facebook;

import com.torvonix.android.common.share.ShareContent;

public final class FacebookShareItem extends ShareContent
{
  public int mode = 1;

  public String message;
}
