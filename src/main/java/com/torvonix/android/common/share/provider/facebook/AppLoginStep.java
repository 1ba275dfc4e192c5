/*
 * Runs the Facebook login through the installed Facebook app. isAvailable builds a login intent
 * for the permissions the provider still lacks and starts the authorize activity; that activity's
 * start then launches the intent kept in request. The reply arrives in onActivityResult, which
 * saves the token and granted permissions. It then repeats the request until no permission is
 * missing. start relies on an earlier buildRequest: if request is still null, it reports error 1
 * and finishes.
 */
package com.torvonix.android.common.share.provider.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareConfig;

import java.util.ArrayList;

final class AppLoginStep
  implements LoginStep
{
  /**
   * Login intent from the last buildRequest. It is null before any build, and also when no
   * activity resolved the intent or its package failed the signature check.
   */
  private Intent request;
  final FacebookProvider provider;

  AppLoginStep(FacebookProvider provider)
  {
    this.provider = provider;
  }

  private void launchDialog(Activity activity) {
    if (request == null) {
      provider.notifyError(1);
      activity.finish();
      return;
    }
    activity.startActivityForResult(request, 64206);
  }

  /**
   * When no permission is missing, this reports share result 1, returns false and leaves request
   * untouched. Otherwise it replaces request with a new intent, which may be null.
   */
  private boolean buildRequest() {
    ShareConfig config = provider.getConfig();
    ArrayList missingPermissions = FacebookProvider.listPermissionsForRequest(provider);

    if (missingPermissions.isEmpty()) {
      FacebookProvider.notifyShareResult(provider, 1);
      return false;
    }

    request = FacebookIntents.createLoginIntent(provider.getContext(), config.getAppKey(), missingPermissions, "EVERYONE");

    return true;
  }

  @Override
  public final void start(AuthorizeActivity activity) {
    launchDialog(activity);
  }

  @Override
  public final void onActivityResult(AuthorizeActivity activity, int requestCode, int resultCode, Intent data)
  {
    // A null reply takes the same notifyComplete path as resultCode 0 below, not the error path.
    if (data == null) {
      FacebookProvider.notifyComplete(provider);
      activity.finish();
    }
    else if (FacebookIntents.isServiceDisabled(data)) {
      provider.notifyError(1);
      activity.finish();
    }
    else if (resultCode == 0) {
      FacebookProvider.notifyComplete(provider);
      activity.finish();
    }
    else if (resultCode != -1) {
      provider.notifyError(1);
      activity.finish();
    }
    else
    {
      Bundle extras = data.getExtras();

      // The activity is finished on this error path.
      if (extras.getString("com.facebook.platform.status.ERROR_TYPE") != null) {
        provider.notifyError(1);
        activity.finish();
      }
      else {
        Object obj = extras.get("com.facebook.platform.extra.EXPIRES_SECONDS_SINCE_EPOCH");

        long expiresAt = FacebookProvider.toLong(obj);

        ArrayList permissions = extras.getStringArrayList("com.facebook.platform.extra.PERMISSIONS");

        String accessToken = extras.getString("com.facebook.platform.extra.ACCESS_TOKEN");

        // All three values are needed to save a token, and a zero or negative expiry is rejected
        // as well.
        if ((expiresAt <= 0L) || (permissions == null) || (accessToken == null)) {
          provider.notifyError(1);
          activity.finish();
        }
        else
        {
          FacebookProvider.saveToken(provider, accessToken, expiresAt);
          FacebookProvider.addPermissions(provider, permissions);

          // Ask again for any permissions still missing after this login
          if (buildRequest())
            launchDialog(activity);
          else
            activity.finish();
        }
      }
    }
  }

  @Override
  public final boolean isAvailable() {
    // Having nothing missing counts as available. buildRequest has already reported the result, so
    // no activity is started.
    if (!buildRequest()) {
      return true;
    }
    // A null intent means the app did not resolve or failed the signature check, so this step
    // reports itself unavailable.
    if (request == null) {
      return false;
    }
    try {
      FacebookProvider.startAuthActivityForFirst(provider, FacebookShareProvider.class);
      return true;
    } catch (ActivityNotFoundException e) {
    }
    return false;
  }
}
