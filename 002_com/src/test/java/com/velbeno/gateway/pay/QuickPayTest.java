/*
 * Runs quick pay through PayManager.startKsPay and waits for the outcome that
 * PayTestSupport.recorder puts into an AtomicReference, a string such as "success:1" or
 * "failure:30". Before each test, setUp re-initialises pay with a fixed config and resets the pay
 * routes. An order succeeds only once markPaid has been called for its number. Tests that count
 * server requests take a count first and compare the difference, because the request log keeps
 * entries from earlier tests. Loading tests use a FragmentActivity and look for a PaySimpleLoading
 * fragment among its fragments.
 */
package com.velbeno.gateway.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.kwai.sdk.pay.api.parmas.JsLoadingInfo;
import com.velbeno.gateway.pay.api.KwaiPayConfig;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.loading.PayLoadingManager;
import com.velbeno.gateway.pay.loading.PaySimpleLoading;
import com.velbeno.gateway.pay.params.PaymentInfo;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.AllinServer;
import stubs.server.LocalServer;
import stubs.server.routes.PayRoutes;

/**
 * Quick pay (PAP) through PayManager.startKsPay against the local pay server.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {

  private Activity mActivity;

  @Before
  public void setUp() {
    PayTestSupport.initPay(false);
    PayRoutes.reset();
    mActivity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  private String pay(PaymentInfo info) throws InterruptedException {
    AtomicReference<String> result = new AtomicReference<>();
    // The last argument is false here. The loading test passes true on a FragmentActivity and
    // expects a loading fragment.
    PayManager.getInstance().startKsPay(mActivity, info, PayTestSupport.recorder(result), null, false);
    PayTestSupport.waitFor(() -> result.get() != null);
    return result.get();
  }

  /**
   * Only the order number and payment method vary between tests. An empty number, or any method
   * other than PAP, ends in failure:30 with no request sent.
   */
  private static PaymentInfo order(String outOrderNo, String paymentMethod) {
    PaymentInfo info = new PaymentInfo();
    info.mMerchantId = "m1";
    info.mOutOrderNo = outOrderNo;
    info.mProvider = "ALIPAY";
    info.mPaymentMethod = paymentMethod;
    info.mChannelType = "NORMAL";
    return info;
  }

  @Test
  public void paidOrderSucceeds() throws Exception {
    PayRoutes.markPaid("o-paid");
    assertEquals("success:1", pay(order("o-paid", "PAP")));
  }

  @Test
  public void loadingDialogCoversThePaymentUntilItsResult() throws Exception {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    PayRoutes.markPaid("o-load");
    AtomicReference<String> result = new AtomicReference<>();
    PayManager.getInstance().startKsPay(activity, order("o-load", "PAP"), PayTestSupport.recorder(result),
        null, true);
    // Checked right after startKsPay returns, before the result arrives. The loading must cover
    // the whole wait, and it must be gone once the result is in.
    assertTrue(hasLoading(activity));
    PayTestSupport.waitFor(() -> result.get() != null);
    assertEquals("success:1", result.get());
    assertFalse(hasLoading(activity));
  }

  @Test
  public void endedPopupLoadingLeavesNoTimeoutForTheNextLoading() throws Exception {
    KwaiPayConfig base = PayTestSupport.config(false);
    // The proxy answers enableP4yPopupLoading with true and passes every other method to the
    // normal config. Only popup loading is turned on.
    PayTestSupport.initPay((KwaiPayConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {KwaiPayConfig.class}, (proxy, method, args) ->
            "enableP4yPopupLoading".equals(method.getName()) ? Boolean.TRUE : method.invoke(base, args)), false);
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    PayLoadingManager loading = PayLoadingManager.getInstance();
    // Starts the popup kind of loading, then ends it at once and starts a plain one.
    loading.startLoading(activity, new JsLoadingInfo("m1", JsLoadingInfo.PAP_PAY_CANCEL_POPUP,
        "https://popup.example", "{}", "s1", "", 1000, "pay"));
    loading.endLoading();
    loading.startLoading(activity);
    // Idles the main looper for two seconds, so any delayed task left by the ended popup loading
    // runs. The plain loading must still be showing afterwards.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertTrue(hasLoading(activity));
    // Ends the plain loading so no fragment is left behind after the test.
    loading.endLoading();
  }

  private static boolean hasLoading(FragmentActivity activity) {
    // Runs pending transactions first, so a loading added or removed by a transaction not yet
    // committed is already reflected.
    activity.getSupportFragmentManager().executePendingTransactions();
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof PaySimpleLoading) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void unpaidOrderIsQueriedTwiceThenFails() throws Exception {
    int before = countQueries();
    // The order is never marked paid. It must end in failure:2 after exactly two order queries.
    assertEquals("failure:2", pay(order("o-unpaid", "PAP")));
    assertEquals(2, countQueries() - before);
  }

  @Test
  public void missingIdsOrOtherMethodEndWith30WithoutRequest() throws Exception {
    // The request count is taken before and after both payments. Neither invalid order may reach
    // the server at all.
    int before = AllinServer.start().requests().size();
    assertEquals("failure:30", pay(order("", "PAP")));
    assertEquals("failure:30", pay(order("o-h5", "H5")));
    assertEquals(before, AllinServer.start().requests().size());
  }

  @Test
  public void serverErrorFails() throws Exception {
    PayTestSupport.initPay(false);
    // Re-initialises with a debug host under the unrouted "/missing/" path of the local server and
    // keeps the current KwaiPayConfig. The result only needs to start with "failure:2".
    PayManager.init(com.velbeno.gateway.pay.api.PayInitConfig.newBuilder(null)
        .setDebugHostUrl(AllinServer.start().baseUrl() + "/missing/")
        .setKwaiPayConfig(PayManager.getInstance().getKwaiPayConfig())
        .build());
    assertTrue(pay(order("o-err", "PAP")).startsWith("failure:2"));
  }

  /**
   * Counts order-query requests over the whole request log, including those from earlier tests.
   */
  private static int countQueries() {
    int count = 0;
    for (LocalServer.Request request : AllinServer.start().requests()) {
      if (request.path.equals("/pay/gateway/order/query")) {
        count++;
      }
    }
    return count;
  }
}
