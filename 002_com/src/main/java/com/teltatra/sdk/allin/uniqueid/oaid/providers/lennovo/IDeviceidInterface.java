/*
 * Client-side binder plumbing for a remote device-ID service that offers an ID-string call and a
 * support check. LenovoImpl passes the service binder to Stub.asInterface. That returns the
 * in-process object when one is attached under the descriptor, and otherwise a Proxy that marshals
 * calls into Parcel transactions. Each proxy call writes the interface token, transacts
 * synchronously with flag 0, rethrows any remote exception and then reads one result.
 */
package com.teltatra.sdk.allin.uniqueid.oaid.providers.lennovo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceidInterface extends IInterface {
   String getOAID() throws RemoteException;

   boolean isSupport() throws RemoteException;

   abstract class Stub extends Binder implements IDeviceidInterface {
      private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";

      public Stub() {
         this.attachInterface(this, "com.zui.deviceidservice.IDeviceidInterface");
      }

      public static IDeviceidInterface asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            // Returning the local object skips marshalling when the service runs in this process.
            // A null binder has already returned null rather than producing a Proxy.
            return localInterface != null && localInterface instanceof IDeviceidInterface ? (IDeviceidInterface)localInterface : new Proxy(binder);
         }
      }

      private static class Proxy implements IDeviceidInterface {
         public static IDeviceidInterface sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.zui.deviceidservice.IDeviceidInterface";
         }

         public String getOAID() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
               // Code 1 fetches the ID and isSupport uses 3. Both must equal what the service
               // dispatches on.
               this.mRemote.transact(1, data, reply, 0);
               // This runs before the string is read, so a remote exception is rethrown rather
               // than misread as data.
               reply.readException();
               result = reply.readString();
            } finally {
               // The finally block recycles both parcels even when the transaction throws.
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public boolean isSupport() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
               this.mRemote.transact(3, data, reply, 0);
               reply.readException();
               // The flag is sent as an int, and nonzero means supported.
               if (reply.readInt() != 0) {
                  result = true;
               } else {
                  result = false;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }
}
