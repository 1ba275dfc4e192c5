/*
 * Sends text, web page and app-data messages to the Weixin app through the Tencent open SDK, and
 * opens an account page inside that app for following. The constructor creates the IWXAPI handle
 * and registers it with the configured app key; isAvailable and share use that handle afterwards.
 * share() picks the message kind from WeixinShareParams.mediaType. It builds a SendMessageToWX
 * request whose transaction id is a prefix plus the current time in milliseconds. authorize() has
 * an empty body.
 */
package com.torvonix.android.common.share.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareContent;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.UserInfo;
import com.torvonix.android.common.utils.BitmapUtils;

public final class WeixinProvider extends ShareProvider {

	/**
	 * Created once per provider in the constructor; isAvailable and share both call through it.
	 */
	private IWXAPI api;
	
	public WeixinProvider(Context context, ShareConfig config) {
		super(context, config);
		
		String key = getConfig().getAppKey();
		
		api = WXAPIFactory.createWXAPI(getContext(), key, true);
		api.registerApp(key);
	}
	
	/**
	 * Fits the bitmap into 90 by 90 pixels, keeping its aspect ratio by setting the longer side to
	 * 90. Example: 400x200 becomes 90x45, since 200*90/400 = 45. A 150x300 image becomes 45x90. A
	 * square takes the else branch and becomes 90x90.
	 */
	private static Bitmap scaleThumbnail(Bitmap src) {
		
		final int thumWidth = 90;
		final int thumHeight = 90;
		
		int width = src.getWidth();
		int height = src.getHeight();
		
		int scaledWidth;
		int scaledhHeight;
		if (width > height) {
			scaledWidth = thumWidth;
			scaledhHeight = (height * thumWidth) / width;
		} else {
			scaledhHeight = thumHeight;
			scaledWidth = (width * thumHeight) / height;
		}
		
		return Bitmap.createScaledBitmap(src, scaledWidth, scaledhHeight, true);
	}
	
	/**
	 * Builds a transaction id from the prefix followed by the current time in milliseconds, or
	 * from the time alone when the prefix is null. Two calls with the same prefix in the same
	 * millisecond get equal ids.
	 */
	private static String parseQueryParams(String extra) {
		if (extra == null) {
			return String.valueOf(System.currentTimeMillis());
		}
		
		return extra + System.currentTimeMillis();
	}
	
	@Override
	public final String getName() {
		return "Weixin";
	}

	@Override
	public final boolean isAvailable() {
		// The installed app must report a supported API level of at least this fixed value.
		return api.getWXAppSupportAPI() >= 553779201;
	}
	
	@Override
	public final void authorize() {
	}
	
	@Override
	public final void share(ShareContent content) {
		WeixinShareParams args = (WeixinShareParams) content;
		// mediaType 0 sends text, 2 sends a web page and 3 sends app data. Any other value sends
		// nothing and reports nothing.
		if (args.mediaType == 0) {
        	WXMediaMessage message = new WXMediaMessage();
        	
        	String text = args.text;
        	WXTextObject obj = new WXTextObject();
    		obj.text = text;
    		message.mediaObject = obj;
    		// The text also fills the description, and the request always goes to a chat session
    		// whatever sendToTimeline says.
    		message.description = text;
    		
    		SendMessageToWX.Req req = new SendMessageToWX.Req();
    		req.transaction = parseQueryParams("text");
    		req.message = message;
    		req.scene = SendMessageToWX.Req.WXSceneSession;
    		api.sendReq(req);
        } else if (args.mediaType == 2) {
    		Bitmap thumb = args.thumbnail;
    		String webpageUrl = args.webpageUrl;
    		boolean sendTimeline = args.sendToTimeline;
    		boolean compressThumb = args.compressThumbnail;
    		
    		WXWebpageObject obj = new WXWebpageObject();
    		obj.webpageUrl = webpageUrl;
    		WXMediaMessage message = new WXMediaMessage(obj);
    		
    		String title = args.title;
    		// The description comes from the base text field. An empty title or text leaves that
    		// message field unset.
    		String description = content.text;
    		if (!TextUtils.isEmpty(title)) {
        		message.title = title;
        	}
    		if (!TextUtils.isEmpty(description)) {
        		message.description = description;
        	}
        	
        	// Set thumbnail picture
        	if (thumb != null) {
    		    // Approximate pixel memory is row bytes times height. For example, a 100x100
    		    // ARGB_8888 image gives 400*100 = 40000, which is above 32768, so it is scaled
    		    // down when compressThumbnail is set. Otherwise the original is converted
    		    // unscaled.
    		    int data = thumb.getRowBytes() * thumb.getHeight();
    		    if (compressThumb && data > 32768) {
    		    	Bitmap scaled = scaleThumbnail(thumb);
    		    	message.thumbData = BitmapUtils.bmpToByteArray(scaled, true);
    		    } else {
    		    	message.thumbData = BitmapUtils.bmpToByteArray(thumb, false);
    		    }
            }
    		
    		SendMessageToWX.Req req = new SendMessageToWX.Req();
    		req.scene = sendTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    		// The scene's int value is put before "webpage", so timeline and session requests get
    		// different transaction prefixes.
    		req.transaction = parseQueryParams(req.scene + "webpage");
    		req.message = message;
    		api.sendReq(req);
        } else if (args.mediaType == 3) {
        	String title = args.title;
        	String description = args.text;
        	byte[] fileData = args.fileData;
        	String extInfo = args.extInfo;
    		Bitmap thumb = args.thumbnail;
    		boolean sendTimeline = args.sendToTimeline;
    		boolean compressThumb = args.compressThumbnail;
    		
    		// Set application data
    		WXAppExtendObject extend = new WXAppExtendObject();
    		extend.fileData = fileData;
    		extend.extInfo = extInfo;
    		
    		WXMediaMessage message = new WXMediaMessage();
    		if (thumb != null) {
    		    int data = thumb.getRowBytes() * thumb.getHeight();
    		    if (compressThumb && data > 32768) {
    		    	Bitmap scaled = scaleThumbnail(thumb);
    		    	message.thumbData = BitmapUtils.bmpToByteArray(scaled, true);
    		    } else {
    		    	message.thumbData = BitmapUtils.bmpToByteArray(thumb, false);
    		    }
            }
    		
    		// Unlike the web page kind, title and description are set here even when null or
    		// empty.
    		message.title = title;
    		message.description = description;
    		message.mediaObject = extend;
    		
    		SendMessageToWX.Req req = new SendMessageToWX.Req();
    		req.transaction = parseQueryParams("appdata");
    		req.message = message;
    		req.scene = sendTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    		api.sendReq(req);
        }
	}
	
	@Override
	public final void follow(UserInfo arg) {
		// The cast throws ClassCastException for any other UserInfo type.
		WeixinFollowParams params = (WeixinFollowParams) arg;
		String url = params.qrcodeInfoUrl;
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("FollowParams.qrcodeInfoUrl cannot be empty!");
		}
		
		try {
			// First tries an explicit activity in the Weixin package, with the URL as data.
			// NEW_TASK is needed because the context may not be an Activity.
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.qrcode.GetQRCodeInfoUI"));
			intent.setData(Uri.parse(url));
			getContext().startActivity(intent);
		} catch (Exception e) {
			// If that activity cannot be started, the URL goes to any app handling ACTION_VIEW. If
			// that fails too, error 3 is reported when a listener is set.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(url));
				getContext().startActivity(intent);
			} catch (Exception ex) {
				if (getListener() != null) {
					getListener().onError(this, 3);
				}
			}
		}
	}
	
}
