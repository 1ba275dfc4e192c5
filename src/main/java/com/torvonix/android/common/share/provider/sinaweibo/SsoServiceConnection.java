/*
 * Tries single sign-on through the installed Weibo client. bindSsoService binds a remote service,
 * and onServiceConnected asks that service for the client's package and login activity.
 * launchSsoActivity then starts that activity for a result, but only after checking the resolving
 * package's signature against a stored one. The service is unbound after the launch attempt, on a
 * signature mismatch, or after a RemoteException. On each of those failures the SsoListener's
 * onSsoFailed is called so the caller can fall back. The login result itself arrives in
 * onActivityResult under request code 32973.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.remote.sso.SsoService;
import com.remote.sso.SsoServiceStub;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareProvider;

public final class SsoServiceConnection implements ServiceConnection {

	private Activity activity;
	private ShareProvider provider;
	private SsoListener listener;

	public SsoServiceConnection(Activity activity, ShareProvider provider, SsoListener listener) {
		this.activity = activity;
		this.provider = provider;
		this.listener = listener;
	}

	// 微博客户端的签名
	private final static String APP_SIGNATURE_HASH = "30820295308201fea00302010202044b4ef1bf300d06092a864886f70d010105050030818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c74643020170d3130303131343130323831355a180f32303630303130323130323831355a30818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c746430819f300d06092a864886f70d010101050003818d00308189028181009d367115bc206c86c237bb56c8e9033111889b5691f051b28d1aa8e42b66b7413657635b44786ea7e85d451a12a82a331fced99c48717922170b7fc9bc1040753c0d38b4cf2b22094b1df7c55705b0989441e75913a1a8bd2bc591aa729a1013c277c01c98cbec7da5ad7778b2fad62b85ac29ca28ced588638c98d6b7df5a130203010001300d06092a864886f70d0101050500038181000ad4b4c4dec800bd8fd2991adfd70676fce8ba9692ae50475f60ec468d1b758a665e961a3aedbece9fd4d7ce9295cd83f5f19dc441a065689d9820faedbb7c4a4c4635f5ba1293f6da4b72ed32fb8795f736a20c95cda776402099054fccefb4a1a558664ab8d637288feceba9508aa907fc1fe2b1ae5a0dec954ed831c0bea4";

    /**
     * Resolves the intent to the app that would handle it. Returns true only if one of that
     * package's signatures, in Signature.toCharsString form, equals the stored constant. If no
     * activity resolves or the package is unknown, it returns false.
     */
    private boolean isWeiboSignatureValid(Intent intent) {
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent,0);

        if (resolveInfo == null) {
            return false;
        }
        String packageName = resolveInfo.activityInfo.packageName;

        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName,PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                if (APP_SIGNATURE_HASH.equals(signature.toCharsString())){
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

	/**
	 * Builds an explicit intent carrying the app key and redirect URI. On a signature mismatch it
	 * unbinds and returns false without launching. Otherwise it starts the activity and unbinds
	 * afterwards, returning false only if no activity was found.
	 */
	private boolean launchSsoActivity(String packageName, String ComponetName,
			String[] permissions) {

		ShareConfig config = provider.getConfig();
		Intent intent = new Intent();
		intent.setClassName(packageName, ComponetName);
		intent.putExtra("appKey", config.getAppKey());
		intent.putExtra("redirectUri", config.getRedirectUri());

		// onServiceConnected passes an empty array, so no scope extra is sent on that path.
		if (permissions.length > 0) {
			intent.putExtra("scope", TextUtils.join(",", permissions));
		}
        
        if (!isWeiboSignatureValid(intent)) {
            activity.getApplication().unbindService(this);
            return false;
        }

		boolean launched = true;
		try {
			// 32973 must equal the request code checked in WeiboAuthorizer.onActivityResult,
			// because that method does nothing for any other code.
			activity.startActivityForResult(intent, 32973);

		} catch (ActivityNotFoundException e) {
			launched = false;
		}

		// 之前执行过一次bind，这里执行一次unbind
		activity.getApplication().unbindService(this);
		return launched;
	}

	/**
	 * Binds through the application context to the service registered for that action. A false
	 * result means nothing was bound, and WeiboAuthorizer then shows the web page straight away. A
	 * true result only means onServiceConnected is expected later.
	 */
	public final boolean bindSsoService() {
		return activity
		.getApplicationContext()
		.bindService(new Intent("com.sina.weibo.remotessoservice"), this,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		SsoService ssoService = SsoServiceStub.asInterface(service);
		boolean success = false;
		try {
			// The remote service supplies which package and activity to launch, so the login
			// screen is not fixed in this class.
			String packageName = ssoService.getPackageName();
			String componetName = ssoService.getActivityName();
			String[] permissions = new String[0];
			success = launchSsoActivity(packageName, componetName, permissions);
			// A false result from launchSsoActivity, including a signature mismatch, triggers the
			// fallback.
			if (!success) {
				if (listener != null)
					listener.onSsoFailed();
			}
		} catch (RemoteException e) {
			// The remote call failed before launchSsoActivity could unbind, so the service is
			// unbound here before falling back.
			activity.getApplication().unbindService(this);
			if (listener != null)
				listener.onSsoFailed();
		}
	}

	/**
	 * Nothing to release here, because the service is already unbound after the launch attempt or
	 * on failure.
	 */
	@Override
	public final void onServiceDisconnected(ComponentName className) {}
}
