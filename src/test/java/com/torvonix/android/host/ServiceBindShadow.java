package com.torvonix.android.host;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host as the app's device: the app targets SDK 19, where a service may be bound by an
 * implicit intent, and one that no installed service answers binds nothing (Robolectric refuses
 * it).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceBindShadow extends ShadowContextImpl {

    @RealObject
    private Context context;

    @Implementation
    protected boolean bindService(Intent service, ServiceConnection connection, int flags) {
        if (service.getComponent() == null && service.getPackage() == null
                && context.getPackageManager().resolveService(service, 0) == null) {
            return false;
        }
        return super.bindService(service, connection, flags);
    }
}
