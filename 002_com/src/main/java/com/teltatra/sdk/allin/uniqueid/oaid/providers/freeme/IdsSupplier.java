/*
 * Client-side binder plumbing for a remote identifier service that answers two calls: one returns
 * an ID string and one returns a support flag. Callers pass an IBinder from a service connection
 * to Stub.asInterface. That returns either the in-process object or a Proxy that turns each call
 * into a Parcel transaction. Each Proxy call writes the interface token, transacts with a fixed
 * code, rethrows any remote exception and then reads a single result.
 */
package com.teltatra.sdk.allin.uniqueid.oaid.providers.freeme;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdsSupplier extends IInterface {
   String getOAID() throws RemoteException;

   boolean isSupported() throws RemoteException;

   abstract class Stub extends Binder implements IdsSupplier {
      private static final String DESCRIPTOR = "com.android.creator.IdsSupplier";
      /**
       * Transaction codes must equal the ones the remote service dispatches on. The Proxy uses the
       * same literals: 3 for the ID and 1 for the flag.
       */
      static final int TRANSACTION_getOAID = 3;
      static final int TRANSACTION_isSupported = 1;

      public Stub() {
         this.attachInterface(this, "com.android.creator.IdsSupplier");
      }

      public static IdsSupplier asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.android.creator.IdsSupplier");
            // If the binder lives in this process and has this descriptor attached, the local
            // object is returned with no marshalling. Any other binder is wrapped in a Proxy; a
            // null binder has already returned null above.
            return localInterface != null && localInterface instanceof IdsSupplier ? (IdsSupplier)localInterface : new Proxy(binder);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      private static class Proxy implements IdsSupplier {
         public static IdsSupplier sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.android.creator.IdsSupplier";
         }

         public String getOAID() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.android.creator.IdsSupplier");
               this.mRemote.transact(3, data, reply, 0);
               // readException must run before the result is read. If the service wrote an
               // exception header, it is rethrown here instead of being misread as the string.
               reply.readException();
               result = reply.readString();
            } finally {
               // Recycling in finally returns both parcels to the pool, even when transact or
               // readException throws.
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public boolean isSupported() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.android.creator.IdsSupplier");
               this.mRemote.transact(1, data, reply, 0);
               reply.readException();
               // Booleans travel as an int, so any nonzero value means supported.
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
