/*
 * AIDL-style Binder contract for passing push messages to another process: Stub decodes incoming
 * transactions in the serving process, and Proxy encodes calls on the client side. Each call is
 * sent one-way, so the caller does not wait, gets no reply and sees no exception thrown by the
 * remote method. Proxy writes and Stub reads the arguments in one fixed order. asInterface returns
 * the local object when caller and service share a process, so no parcel is made.
 */
package com.kwai.android.register;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Push processing handed to another process: command, click and notification messages (JSON,
 * channel ordinal, log parameters), one-way.
 */
public interface IMultiProcessProcessorInterface extends IInterface {

    void commandProcess(String data, int channelIndex, Map<String, String> deliverMap) throws RemoteException;

    void clickProcess(String data, boolean isPassThrough, int channelIndex, Map<String, String> deliverMap)
            throws RemoteException;

    void notificationProcess(String data, int channelIndex, Map<String, String> deliverMap) throws RemoteException;

    void registerSuicideCallback(ISuicideCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IMultiProcessProcessorInterface {
        /**
         * Proxy writes this string as the first token and onTransact checks it, so both ends must
         * carry the same value.
         */
        private static final String DESCRIPTOR = "com.kwai.android.register.IMultiProcessProcessorInterface";
        /**
         * Codes follow method order starting at FIRST_CALL_TRANSACTION; both processes must agree
         * on them.
         */
        static final int TRANSACTION_commandProcess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_clickProcess = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_notificationProcess = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerSuicideCallback = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder; a same-process binder yields the Stub itself, and any
         * other binder yields a Proxy.
         */
        public static IMultiProcessProcessorInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMultiProcessProcessorInterface
                    ? (IMultiProcessProcessorInterface) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @SuppressWarnings("unchecked")
        private static Map<String, String> readMap(Parcel data) {
            Map<String, String> map = new HashMap<>();
            data.readMap(map, Stub.class.getClassLoader());
            return map;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_commandProcess:
                    // enforceInterface throws SecurityException on a wrong token, so such a call
                    // never reaches the method.
                    data.enforceInterface(DESCRIPTOR);
                    commandProcess(data.readString(), data.readInt(), readMap(data));
                    // Returns true without writing reply, which one-way callers never read.
                    return true;
                case TRANSACTION_clickProcess:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in Proxy's write order; the flag arrives as an int, and any nonzero
                    // value is true.
                    clickProcess(data.readString(), data.readInt() != 0, data.readInt(), readMap(data));
                    return true;
                case TRANSACTION_notificationProcess:
                    data.enforceInterface(DESCRIPTOR);
                    notificationProcess(data.readString(), data.readInt(), readMap(data));
                    return true;
                case TRANSACTION_registerSuicideCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a strong binder and is wrapped through
                    // ISuicideCallback.Stub.asInterface.
                    registerSuicideCallback(ISuicideCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                default:
                    // Other codes go to Binder's own handling, which returns false for codes it
                    // does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMultiProcessProcessorInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * FLAG_ONEWAY with a null reply means transact does not wait for the remote method,
             * and finally recycles the parcel even when transact throws.
             */
            private void send(int code, Parcel data) throws RemoteException {
                try {
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every outgoing parcel starts with the token that onTransact checks.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void commandProcess(String json, int channelIndex, Map<String, String> deliverMap)
                    throws RemoteException {
                Parcel data = start();
                data.writeString(json);
                data.writeInt(channelIndex);
                // The map goes last, after the ordinal, matching where readMap runs in onTransact.
                data.writeMap(deliverMap);
                send(TRANSACTION_commandProcess, data);
            }

            @Override
            public void clickProcess(String json, boolean isPassThrough, int channelIndex,
                    Map<String, String> deliverMap) throws RemoteException {
                Parcel data = start();
                data.writeString(json);
                // The flag goes as 1 or 0 before the channel ordinal, the order in which
                // onTransact reads them.
                data.writeInt(isPassThrough ? 1 : 0);
                data.writeInt(channelIndex);
                data.writeMap(deliverMap);
                send(TRANSACTION_clickProcess, data);
            }

            @Override
            public void notificationProcess(String json, int channelIndex, Map<String, String> deliverMap)
                    throws RemoteException {
                Parcel data = start();
                data.writeString(json);
                data.writeInt(channelIndex);
                data.writeMap(deliverMap);
                send(TRANSACTION_notificationProcess, data);
            }

            @Override
            public void registerSuicideCallback(ISuicideCallback callback) throws RemoteException {
                Parcel data = start();
                // A null callback is sent as a null binder.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                send(TRANSACTION_registerSuicideCallback, data);
            }
        }
    }
}
