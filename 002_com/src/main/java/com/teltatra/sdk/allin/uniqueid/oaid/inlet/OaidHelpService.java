/*
 * Reads an id from a bound service. bind() connects, lets the RemoteCaller make one remote call on
 * the binder, turns its answer into a success or a failure on the getter, and unbinds. Exceptions
 * from the caller are caught whatever their type, so the checked types in RemoteCaller are not the
 * only ones handled.
 */
package com.teltatra.sdk.allin.uniqueid.oaid.inlet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

/**
 * Binds a vendor's id service, asks it once through the caller, answers the getter and unbinds.
 */
public class OaidHelpService {
    private static final String TAG = "OAID";

    public interface RemoteCaller {
        String callRemoteInterface(IBinder binder) throws IllegalStateException, RemoteException;
    }

    public static void bind(final Context context, Intent intent, final IOaidGetter getter, final RemoteCaller caller) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    String oaid = caller.callRemoteInterface(service);
                    // A null or empty answer counts as failure, so onOaidGetSuccess only ever gets
                    // a non-empty id.
                    if (TextUtils.isEmpty(oaid)) {
                        getter.onOaidGetFailed("oaid is empty");
                    } else {
                        getter.onOaidGetSuccess(oaid);
                    }
                } catch (Exception e) {
                    Flog.e(TAG, "call id service failed", e);
                    getter.onOaidGetFailed(e.getMessage());
                } finally {
                    // Unbinds after any outcome, so the connection is used once; an unbind error
                    // is ignored because the getter has already been answered.
                    try {
                        context.unbindService(this);
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Stays false if bindService throws, so both a refused bind and a failed bind report
        // failure at once, with no connection callback.
        boolean bound = false;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Flog.e(TAG, "bind id service failed", e);
        }
        if (!bound) {
            getter.onOaidGetFailed("id service not found");
        }
    }
}
