// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout): makes the share API. No
// messenger is here, so a registered app's request is accepted and answered at once with ERR_OK
// and the request's transaction: the answer starts the app's <package>.wxapi.WXEntryActivity,
// whose handleIntent call reads it back and passes it to onResp.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(context, appId);
	}

	private static final class LocalWXAPI implements IWXAPI {

		// Lowest version that shares to the timeline.
		private static final int TIMELINE_SUPPORTED_SDK = 553779201;

		private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
		private static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";

		private final Context context;
		private String appId;
		private boolean registered;

		LocalWXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId != null) {
				this.appId = appId;
			}
			registered = this.appId != null;
			return registered;
		}

		@Override
		public int getWXAppSupportAPI() {
			return TIMELINE_SUPPORTED_SDK;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!registered || req == null) {
				return false;
			}
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				return false;
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}

	}

}
