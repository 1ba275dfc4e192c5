// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout): receives the requests and
// responses that IWXAPI.handleIntent reads from a callback Intent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);

}
