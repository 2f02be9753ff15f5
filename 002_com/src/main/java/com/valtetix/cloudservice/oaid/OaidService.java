/*
 * Client side of a remote service that accepts OaidCallback registrations. OaidServiceProxy wraps
 * the remote IBinder and turns registerCallback and unregisterCallback into blocking Binder
 * transactions that carry the callback's binder. Results then arrive later on the callback,
 * through OaidCallbackStub.onTransact, not as return values.
 */
package com.valtetix.cloudservice.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OaidService extends IInterface {
    abstract class OaidServiceStub extends Binder implements OaidService {
        public static final int NO_OP_CODE = 0;

        public static class OaidServiceProxy implements OaidService {
            public IBinder remote;

            /**
             * Stored as is; asBinder returns it and both calls transact on it.
             */
            public OaidServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(OaidCallback oaidCallback) throws RemoteException {
                OaidCallback.OaidCallbackStub obj;
                // Parcels come from a shared pool and are recycled in the finally block even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valtetix.cloudservice.oaid.IOAIDService");
                    if (oaidCallback != null) {
                        // The cast means the callback must extend OaidCallbackStub, since any
                        // other OaidCallback throws ClassCastException. Writing a strong binder
                        // lets the service call back into this process.
                        obj = (OaidCallback.OaidCallbackStub) oaidCallback;
                    } else {
                        obj = null;
                    }
                    data.writeStrongBinder(obj);
                    // Code 3 with flags 0 waits for the reply before returning.
                    if (!this.remote.transact(3, data, reply, 0)) {
                        int i = OaidServiceStub.NO_OP_CODE;
                    }
                    // Rethrows any exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(OaidCallback oaidCallback) throws RemoteException {
                OaidCallback.OaidCallbackStub obj;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valtetix.cloudservice.oaid.IOAIDService");
                    if (oaidCallback != null) {
                        obj = (OaidCallback.OaidCallbackStub) oaidCallback;
                    } else {
                        obj = null;
                    }
                    data.writeStrongBinder(obj);
                    // Same layout as registerCallback but with code 2; a null callback writes a
                    // null binder.
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int i = OaidServiceStub.NO_OP_CODE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void registerCallback(OaidCallback oaidCallback) throws RemoteException;

    void unregisterCallback(OaidCallback oaidCallback) throws RemoteException;
}
