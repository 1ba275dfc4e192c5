// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout): the request that shares a
// WXMediaMessage to a chat session or to the timeline.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

	}

}
