// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout): web page content.
package com.tencent.mm.sdk.openapi;

public final class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

}
