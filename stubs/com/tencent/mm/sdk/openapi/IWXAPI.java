// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout): the share API. The stand-in
// made by WXAPIFactory answers each request itself, as the messenger would, through the calling
// app's callback activity.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

}
