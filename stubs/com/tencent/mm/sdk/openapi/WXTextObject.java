// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout): plain text content.
package com.tencent.mm.sdk.openapi;

public final class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;

}
