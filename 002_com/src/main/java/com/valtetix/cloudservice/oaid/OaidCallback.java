/*
 * Defines a Binder callback through which a remote process delivers results, plus a stub that
 * decodes incoming transactions. Code 1 unpacks six typed values into onResult, and code 2 unpacks
 * a result code and an optional Bundle into onBundleResult. Any other code falls through to
 * Binder's default handling.
 */
package com.valtetix.cloudservice.oaid;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OaidCallback extends IInterface {
    abstract class OaidCallbackStub extends Binder implements OaidCallback {
        public OaidCallbackStub() {
            // Registering under the descriptor lets queryLocalInterface return this object for
            // callers in the same process.
            attachInterface(this, "com.valtetix.cloudservice.oaid.IOAIDCallBack");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle resultParam;
            // interface descriptor query
            if (code == 1598968902) {
                reply.writeString("com.valtetix.cloudservice.oaid.IOAIDCallBack");
                return true;
            }
            int success = code;
            if (success != 1) {
                if (success != 2) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Rejects a call whose interface token differs from this descriptor by throwing
                // SecurityException.
                data.enforceInterface("com.valtetix.cloudservice.oaid.IOAIDCallBack");
                int resultCode = data.readInt();
                // The int before the Bundle is a presence flag: 0 means null, and any other value
                // means a Bundle follows.
                if (data.readInt() != 0) {
                    resultParam = Bundle.CREATOR.createFromParcel(data);
                } else {
                    resultParam = null;
                }
                onBundleResult(resultCode, resultParam);
            } else {
                data.enforceInterface("com.valtetix.cloudservice.oaid.IOAIDCallBack");
                // Java evaluates arguments left to right, so the reads follow the sender's order:
                // int, long, int as boolean (nonzero is true), float, double, string.
                onResult(data.readInt(),
                        data.readLong(),
                        data.readInt() != 0,
                        data.readFloat(),
                        data.readDouble(),
                        data.readString());
            }
            // Lets the caller's readException see that the call succeeded.
            reply.writeNoException();
            return true;
        }
    }

    void onBundleResult(int resultCode, Bundle bundle);

    void onResult(int resultCode, long longValue, boolean boolValue, float floatValue, double doubleValue, String stringValue);
}
