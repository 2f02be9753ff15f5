/*
 * Gets the ID from a device-ID service by binding to it with an explicit intent and querying it
 * over binder. supported checks that the service's package is installed. doHandle passes the
 * intent, the caller's IOaidGetter and a RemoteCaller to OaidHelpService.bind, which supplies the
 * connected binder to callRemoteInterface. The RemoteCaller asks the service whether it supports
 * the ID before fetching it, and returns null in place of an ID when it cannot.
 */
package com.teltatra.sdk.allin.uniqueid.oaid.providers.lennovo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.uniqueid.oaid.inlet.IOaidGetter;
import com.teltatra.sdk.allin.uniqueid.oaid.inlet.IOaidHandle;
import com.teltatra.sdk.allin.uniqueid.oaid.inlet.OaidHelpService;

public class LenovoImpl implements IOaidHandle {
    public static final String CLASS_NAME = "com.zui.deviceidservice.DeviceidService";
    private final Context context;

    public LenovoImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean supported() {
        if (null == context) {
            return false;
        }

        try {
            // getPackageInfo throws when the package is missing. The catch logs this, and the
            // method then returns false.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.zui.deviceidservice", 0);
            return (null != info);
        } catch (Throwable e) {
            Flog.e("OAID", "Lenovo oaid", e);
        }
        return false;
    }

    @Override
    public void doHandle(final IOaidGetter getter) {
        if (null == context || null == getter) {
            return;
        }

        Intent intent = new Intent();
        // The explicit package and class name, which match CLASS_NAME, mean only that service can
        // answer the bind.
        intent.setClassName("com.zui.deviceidservice","com.zui.deviceidservice.DeviceidService");
        OaidHelpService.bind(context, intent, getter, new OaidHelpService.RemoteCaller() {
            @Override
            public String callRemoteInterface(IBinder binder) throws IllegalStateException, RemoteException {
                IDeviceidInterface idi = IDeviceidInterface.Stub.asInterface(binder);
                if (null == idi) {
                    Flog.e("OAID", "Lenovo IDeviceidInterface is null");
                    return null;
                }
                // isSupport is checked first so no ID is requested when the service reports it
                // cannot supply one. RemoteException from either call is declared to propagate to
                // the caller.
                if (!idi.isSupport()) {
                    Flog.e("OAID", "Lenovo IDeviceidInterface#isSupport return false");
                    return null;
                }
                String oaid = idi.getOAID();
                return oaid;
            }
        });
    }

}
