/*
 * Stand-in for the remote single-sign-on service interface that the Sina Weibo client exports
 * (an AIDL interface, action "com.sina.weibo.remotessoservice"). It names the client's package
 * and its login activity, which the app then starts for a result.
 */
package com.remote.sso;

import android.os.IInterface;
import android.os.RemoteException;

public interface SsoService extends IInterface {

	String getPackageName() throws RemoteException;

	String getActivityName() throws RemoteException;
}
