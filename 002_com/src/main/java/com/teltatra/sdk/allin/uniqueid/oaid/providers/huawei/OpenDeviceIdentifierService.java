/*
 * Client-side binder plumbing for a remote identifier service with two calls: getIDs returns the
 * ID string and getBoos returns a boolean flag. Stub.asInterface turns an IBinder from a service
 * connection into either the in-process object or a Proxy that sends each call as a Parcel
 * transaction. The two proxy calls handle failure differently. getIDs logs any error and returns
 * an empty string, while getBoos lets RemoteException reach the caller.
 */
package com.teltatra.sdk.allin.uniqueid.oaid.providers.huawei;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

public interface OpenDeviceIdentifierService extends IInterface {
  abstract class Stub extends Binder implements OpenDeviceIdentifierService {
    private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

    public Stub() {
      this.attachInterface(this, "com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
    }

    public static OpenDeviceIdentifierService asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      } else {
        IInterface localInterface = binder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
        // A local object registered under this descriptor is used as is. Any other binder gets a
        // Proxy, and a null binder has already returned null.
        return (OpenDeviceIdentifierService)(
                localInterface != null && localInterface instanceof OpenDeviceIdentifierService ? (OpenDeviceIdentifierService)localInterface : new Proxy(binder));
      }
    }

    private static class Proxy implements OpenDeviceIdentifierService {

      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      public IBinder asBinder() {
        return this.mRemote;
      }

      public String getIDs() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String result;
        try {
          data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
          // Transaction code 1 must match the service's ID call; getBoos uses 2.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          result = reply.readString();
        } catch (Throwable e) {
          Flog.e("OAID", "OpenDeviceIdentifierService get IDs", e);
          result = "";
        } finally {
          // Both parcels go back to the pool whatever the outcome.
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public boolean getBoos() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
          data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          // Booleans arrive as an int, and any nonzero value is true.
          result = reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public String getInterfaceDescriptor() {
        return "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
      }
    }
  }

  String getIDs() throws RemoteException;

  boolean getBoos() throws RemoteException;
}
