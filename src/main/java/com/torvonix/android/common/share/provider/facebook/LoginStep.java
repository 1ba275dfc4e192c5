package com.torvonix.android.common.share.provider.facebook;

import android.content.Intent;

import com.torvonix.android.common.share.AuthorizeActivity;

/**
 * One way of logging in to Facebook. FacebookProvider tries its steps in order and keeps the
 * first that is available.
 */
interface LoginStep
{
  /**
   * Starts the login page or launches the authorize activity; false lets the next step try.
   */
  boolean isAvailable();

  void start(AuthorizeActivity activity);

  void onActivityResult(AuthorizeActivity activity, int requestCode, int resultCode, Intent data);
}
