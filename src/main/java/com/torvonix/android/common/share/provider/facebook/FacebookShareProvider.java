/*
 * Routes the authorize activity's start and result callbacks to whichever login step the Facebook
 * provider currently holds.
 */
package com.torvonix.android.common.share.provider.facebook;

import android.content.Intent;

import com.torvonix.android.common.share.ActivityHandler;
import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareProvider;

public class FacebookShareProvider
  implements ActivityHandler
{
  private FacebookProvider provider;

  @Override
  public final void startAuthorize(AuthorizeActivity activity)
  {
    // The provider found here is reused by onActivityResult, so startAuthorize must run first on this
    // instance.
    provider = ((FacebookProvider)ShareProvider.getProvider(activity, "Facebook"));

    // The step receives the activity so it can launch the app intent or fill the activity's web
    // view.
    provider.currentStep.start(activity);
  }

  @Override
  public final void onActivityResult(AuthorizeActivity activity, int requestCode, int resultCode, Intent data)
  {
    provider.currentStep.onActivityResult(activity, requestCode, resultCode, data);
  }
}
