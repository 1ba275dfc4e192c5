// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout): the shared message, a media
// object (text, web page or app data) with a title, description and thumbnail.
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {

	/**
	 * Marks the content types a message can carry.
	 */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

}
