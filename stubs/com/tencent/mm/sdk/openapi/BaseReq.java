// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout): the base of a request sent
// through IWXAPI.sendReq; the transaction id comes back in the matching BaseResp.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;

}
