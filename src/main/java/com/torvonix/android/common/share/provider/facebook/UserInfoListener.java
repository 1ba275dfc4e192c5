/*
 * Handles a JSON user-info reply. It stores id and name in the provider's config as user_id and
 * user_name and reports code 5 to the optional listener, as success or error.
 */
package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.Response;

import com.torvonix.android.common.share.ShareListener;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoListener
  implements Response.Listener
{
  final FacebookProvider provider;
  final ShareListener listener;

  UserInfoListener(FacebookProvider provider, ShareListener listener)
  {
    this.provider = provider;
    this.listener = listener;
  }

  @Override
  public final void onResponse(Object response)
  {
    JSONObject jsonObj = (JSONObject)response;
    // A null reply, or one holding an error key, goes to onError.
    if ((jsonObj != null) && (jsonObj.opt("error") == null)) {
      try {
        // A missing id skips both saves, while a missing name keeps only user_id. Success is still
        // reported in both cases.
        provider.getConfig().saveValue("user_id", jsonObj.getString("id"));

        provider.getConfig().saveValue("user_name", jsonObj.getString("name"));
      }
      catch (JSONException e)
      {
      }

      if (listener != null)
        listener.onSuccess(provider, 5, null);
    }
    else if (listener != null)
      listener.onError(provider, 5);
  }
}
