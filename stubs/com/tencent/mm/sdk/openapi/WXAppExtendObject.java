// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout): app data content.
package com.tencent.mm.sdk.openapi;

public final class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public byte[] fileData;
	public String extInfo;

}
