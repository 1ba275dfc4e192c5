/*
 * Uploads a photo to the Graph API /me/photos endpoint off the main thread, then hands the new
 * photo's id to the provider to fetch its source. doInBackground posts the caller's params plus
 * format and token. onPostExecute runs on the main thread and parses the reply.
 */
package com.torvonix.android.common.share.provider.facebook;

import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

import com.torvonix.android.common.share.ShareContent;

import org.json.JSONException;
import org.json.JSONObject;

final class PhotoUploadTask extends AsyncTask
{
  final FacebookProvider provider;
  final Bundle params;
  final ShareContent item;

  PhotoUploadTask(FacebookProvider provider, Bundle params, ShareContent item)
  {
    this.provider = provider;
    this.params = params;
    this.item = item;
  }

  /**
   * Adds format and token to the caller's Bundle itself. On a URL or IO failure it reports error 2
   * and returns the empty string.
   */
  private String uploadPhoto()
  {
    params.putString("format", "json");
    params.putString("access_token", provider.getConfig().getToken());
    String result = "";
    try {
      result = FacebookProvider.httpRequest("https://graph.facebook.com/me/photos", "POST", params);
    } catch (MalformedURLException e) {
      provider.notifyError(2);
    } catch (IOException e) {
      provider.notifyError(2);
    }
    return result;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return uploadPhoto();
  }

  @Override
  protected final void onPostExecute(Object o)
  {
    String objId;
    String jsonResponse = (String)o;
    try
    {
      // An empty or id-less reply ends here without another notification, so a failed upload is
      // reported only once, from uploadPhoto.
      objId = new JSONObject(jsonResponse).getString("id");
    } catch (JSONException e) {
      return;
    }
    provider.fetchPhotoSource(objId, item);
  }
}
