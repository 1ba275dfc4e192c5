/*
 * Handles a JSON reply carrying a source field. The source is written into the share item's
 * extraText and the item is posted to the feed; a reply without source reports error 2.
 */
package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.Response;

import com.torvonix.android.common.share.ShareContent;

import org.json.JSONException;
import org.json.JSONObject;

final class SourceListener
  implements Response.Listener
{
  final FacebookProvider provider;
  final ShareContent item;

  SourceListener(FacebookProvider provider, ShareContent item)
  {
    this.provider = provider;
    this.item = item;
  }

  @Override
  public final void onResponse(Object response)
  {
    JSONObject json = (JSONObject)response;
    try {
      String source = json.getString("source");

      item.extraText = source;
      provider.postFeed(item);
    } catch (JSONException e) {
      provider.notifyError(2);
    }
  }
}
