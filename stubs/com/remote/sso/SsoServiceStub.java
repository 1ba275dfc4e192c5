/*
 * Stand-in for the AIDL stub of the Weibo client's single-sign-on service: turns the IBinder the
 * bound service hands back into an SsoService, calling it across processes through transact.
 */
package com.remote.sso;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class SsoServiceStub {

	static final String DESCRIPTOR = "com.remote.sso.SsoService";

	static final int TRANSACTION_GET_PACKAGE_NAME = IBinder.FIRST_CALL_TRANSACTION;

	static final int TRANSACTION_GET_ACTIVITY_NAME = IBinder.FIRST_CALL_TRANSACTION + 1;

	private SsoServiceStub() {
	}

	/**
	 * The local object when the service lives in this process, else a proxy over the binder.
	 */
	public static SsoService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		if (local instanceof SsoService) {
			return (SsoService) local;
		}
		return new Proxy(binder);
	}

	private static final class Proxy implements SsoService {

		private final IBinder remote;

		Proxy(IBinder remote) {
			this.remote = remote;
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}

		@Override
		public String getPackageName() throws RemoteException {
			return call(TRANSACTION_GET_PACKAGE_NAME);
		}

		@Override
		public String getActivityName() throws RemoteException {
			return call(TRANSACTION_GET_ACTIVITY_NAME);
		}

		private String call(int code) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(DESCRIPTOR);
				remote.transact(code, data, reply, 0);
				reply.readException();
				return reply.readString();
			} finally {
				reply.recycle();
				data.recycle();
			}
		}
	}
}
