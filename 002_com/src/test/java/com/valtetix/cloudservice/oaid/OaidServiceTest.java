/*
 * Builds a fake OAID service as a plain Binder and drives the service proxy against it in-process.
 * Registering sends code 3 and unregistering sends code 2, each carrying the callback binder. On
 * code 3 the fake writes an IOAIDCallBack parcel and transacts it back on that binder, and the
 * callback stub decodes it into onBundleResult. The seen list records events in order, so one
 * assertion checks both the codes sent and the callback's arguments.
 */
package com.valtetix.cloudservice.oaid;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The OAID binder client: registering sends the callback binder to the service, whose answer
 * reaches the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class OaidServiceTest {

  @Test
  public void registeredCallbackReceivesServiceResult() throws Exception {
    List<String> seen = new ArrayList<>();
    OaidCallback.OaidCallbackStub callback = new OaidCallback.OaidCallbackStub() {
      @Override
      public void onBundleResult(int resultCode, Bundle bundle) {
        seen.add(resultCode + ":" + bundle.getString("oaid"));
      }

      @Override
      public void onResult(int resultCode, long longValue, boolean boolValue, float floatValue,
          double doubleValue, String stringValue) {
        seen.add("result:" + stringValue);
      }
    };
    Binder service = new Binder() {
      @Override
      protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        // Throws if the proxy wrote a different interface token, so the token is part of what is
        // checked.
        data.enforceInterface("com.valtetix.cloudservice.oaid.IOAIDService");
        // After the token, every transaction from the proxy carries the client binder.
        IBinder client = data.readStrongBinder();
        seen.add("code:" + code);
        // Only registration (code 3) gets an answer. Unregistering just records its code.
        if (code == 3) {
          Parcel answer = Parcel.obtain();
          answer.writeInterfaceToken("com.valtetix.cloudservice.oaid.IOAIDCallBack");
          // Result code 0, then 1 to mark a non-null Bundle, then the bundle itself, in the order
          // the callback stub reads them.
          answer.writeInt(0);
          answer.writeInt(1);
          Bundle bundle = new Bundle();
          bundle.putString("oaid", "id-1");
          bundle.writeToParcel(answer, 0);
          // Rewinds so the receiving stub reads from the start.
          answer.setDataPosition(0);
          Parcel out = Parcel.obtain();
          try {
            // The call stays in-process, so onBundleResult runs before transact returns. Its entry
            // therefore lands before code:2.
            client.transact(2, answer, out, 0);
          } catch (Exception e) {
            throw new AssertionError(e);
          }
        }
        // Writes the no-exception header the proxy reads from the reply.
        reply.writeNoException();
        return true;
      }
    };
    OaidService proxy = new OaidService.OaidServiceStub.OaidServiceProxy(service);
    proxy.registerCallback(callback);
    proxy.unregisterCallback(callback);
    // Order matters: code:3, then the callback's 0:id-1 from inside that transaction, then code:2
    // from unregistering.
    assertEquals(List.of("code:3", "0:id-1", "code:2"), seen);
  }
}
