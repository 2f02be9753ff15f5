/*
 * Binder interface with a single one-way call, onSuicide. The receiving side extends Stub and
 * implements onSuicide. The other side calls asInterface, which returns that same object when the
 * binder lives in this process, and otherwise a Proxy that sends the call across processes. Proxy
 * and Stub must agree on DESCRIPTOR and on the transaction code for the call to be delivered.
 */
package com.kwai.android.register;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the push processor's service process just before it ends itself.
 */
public interface ISuicideCallback extends IInterface {

    void onSuicide() throws RemoteException;

    abstract class Stub extends Binder implements ISuicideCallback {
        /**
         * Proxy writes this token first, and onTransact checks it, so both processes must use the
         * same string.
         */
        private static final String DESCRIPTOR = "com.kwai.android.register.ISuicideCallback";
        /**
         * The code of the only call this interface has; onTransact passes any other code on to
         * Binder's default handling.
         */
        static final int TRANSACTION_onSuicide = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISuicideCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISuicideCallback ? (ISuicideCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onSuicide) {
                // enforceInterface throws a SecurityException when the caller's token differs from
                // DESCRIPTOR, so onSuicide is not reached.
                data.enforceInterface(DESCRIPTOR);
                onSuicide();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISuicideCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSuicide() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY returns without waiting for the other process, which is why no
                    // reply parcel is passed.
                    mRemote.transact(TRANSACTION_onSuicide, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
