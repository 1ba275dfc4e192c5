// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout): the answer to a request,
// handed to IWXAPIEventHandler.onResp by IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	/**
	 * Result codes of a response.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;

}
