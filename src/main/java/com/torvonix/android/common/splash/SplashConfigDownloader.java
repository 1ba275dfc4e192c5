/*
 * Downloads the splash configuration into a file, sending the common device parameters, and turns
 * that file's JSON array into SplashEntry objects. loadSplashes only reads whatever file the last
 * download wrote, so download must return 0 first for the list to be current. parseConfigFile
 * keeps array items whose mode is 0 and hands each to parseSplash, which maps the fields and picks
 * the image with suffix "splash". buildCommonParams is static so that SplashDownloader can attach
 * the same parameters to image URLs.
 */
package com.torvonix.android.common.splash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.common.FileHashUtil;
import com.torvonix.android.common.ScreenUtils;
import com.torvonix.android.common.UuidUtils;
import com.torvonix.android.common.utils.DeviceUtils;

public final class SplashConfigDownloader extends ResourceDownloader
{

    private SimpleDateFormat dateFormat;
    public SplashConfigDownloader(String url, File file) {
        super(url, file);
        // The pattern is parsed with the device's default locale and time zone, because neither is
        // passed here.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    /**
     * Returns null for null input. A missing name, start_time, end_time, priority or images field,
     * or a date that does not match the pattern, drops the whole entry; doc alone is optional and
     * becomes an empty string when absent.
     */
    private SplashEntry parseSplash(JSONObject jsonSplash)
    {
        SplashEntry localSplashEntry = null;
        if (jsonSplash != null)
        {
            localSplashEntry = new SplashEntry();
            try
            {
                localSplashEntry.name = jsonSplash.getString("name");
                localSplashEntry.doc = jsonSplash.optString("doc");
                localSplashEntry.startTime = this.dateFormat.parse(jsonSplash.getString("start_time"));
                localSplashEntry.endTime = this.dateFormat.parse(jsonSplash.getString("end_time"));
	
	            localSplashEntry.priority = jsonSplash.getInt("priority");
	            
                JSONArray jsonImages = jsonSplash.getJSONArray("images");
                SplashImage splashImage = null;
                // If several images have suffix "splash" the last one wins; with none, image stays
                // null and SplashUpdateService skips the entry.
                for (int i = 0; i < jsonImages.length(); i++) {
                    JSONObject jsonImage = jsonImages.getJSONObject(i);
                    if (jsonImage != null) {
                        String suffix = jsonImage.getString("suffix");
                        if (suffix.equals("splash")) {
                            splashImage = new SplashImage();
                            splashImage.suffix = suffix;
                            splashImage.format = jsonImage.getString("format");
                            splashImage.url = jsonImage.getString("url");
                            splashImage.md5 = jsonImage.getString("md5");
                        }
                    }
                }
	
	            localSplashEntry.image = splashImage;
            } catch (JSONException e) {
                localSplashEntry = null;
            } catch (ParseException e) {
                localSplashEntry = null;
            }
        }
        return localSplashEntry;
    }

    /**
     * Returns an empty immutable list when the file text is null or the top level is not a JSON
     * array.
     */
    private List parseConfigFile(File jsonFile) {
        List entries = Collections.emptyList();
        String jsonText = FileHashUtil.readFileText(jsonFile.getPath());
        if (jsonText != null) {
            try {
                JSONArray jsonSplashes = new JSONArray(jsonText);
                entries = new ArrayList(jsonSplashes.length());
                for (int i = 0; i < jsonSplashes.length(); i++) {
                    JSONObject jsonSplash = jsonSplashes.getJSONObject(i);
                    // A missing or non-integer mode throws JSONException, which ends the loop, so
                    // only entries collected before that item are returned.
                    if (jsonSplash != null && jsonSplash.getInt("mode") == 0) {
                        SplashEntry splash = parseSplash(jsonSplash);
                        if (splash != null) {
                            entries.add(splash);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("SplashConfig", "Error when parsing splash config");
            }
        }
        return entries;
    }

	/**
	 * platform, apiVersion and user_id are constant strings here, and the rest come from device
	 * and locale lookups.
	 */
	public static Map buildCommonParams( Context context )
	{
		Map params = new HashMap();
		params.put("sid", DeviceUtils.getSid( context ));
		params.put( "platform", "0" );
		params.put( "pm", DeviceUtil.getPhoneModel() );
		params.put( "appVersion", DeviceUtil.getAppVersion( context ) );
		params.put( "channel", DeviceUtils.getChannel( context ) );
		params.put( "uuid", UuidUtils.getUuid( context ) );
		params.put( "region", Locale.getDefault().getCountry() );
		params.put( "user_id", "" );
		
		int[] dis = ScreenUtils.getResolution( context );
		// A resolution array of {1080, 1920} is sent as "1080x1920".
		params.put( "resolution", dis[0] + "x" + dis[1] );
		params.put( "apiVersion", String.valueOf(0) );
		
        return params;
    }

	@Override
	public final Map buildParams(Context context)
    {
		return buildCommonParams( context );
	}
	
	/**
	 * Parses the file this downloader writes, whether or not the last download succeeded.
	 */
	public final List loadSplashes()
	{
	    return parseConfigFile(getFile());
	}
}
