/*
 * Opens BankCardInAppPay as a caller would: start is given a ResultReceiver, then the activity is
 * built from the intent start left on the application. Each result code the receiver gets is
 * recorded. The tests cover a sign step without a bind URL, the bind-page URL built from the
 * order, a bound card paid on the stub server, an unknown step, a missing merchant, the back press
 * and the fen-to-yuan conversion.
 */
package com.velbeno.gateway.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.kwai.yoda.event.WebViewEventCommunication;
import com.velbeno.gateway.pay.nativepay.BankCardInAppPay;
import com.velbeno.gateway.pay.nativepay.BankCardPay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.routes.PayRoutes;

/**
 * The bank-card steps page: one result to its ResultReceiver whatever ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardStepsTest {

  /**
   * JUnit makes a fresh instance per test, so the list holds only that test's codes.
   */
  private final List<Integer> mResults = new ArrayList<>();
  /**
   * A null handler makes results arrive on the thread that sends them, so they are recorded at
   * once.
   */
  private final ResultReceiver mReceiver = new ResultReceiver(null) {
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
      mResults.add(resultCode);
    }
  };

  @Before
  public void setUp() {
    // Runs before each test, so every page opens against the same freshly set-up pay support.
    PayTestSupport.initPay(true);
  }

  private ActivityController<BankCardInAppPay> open(String merchantId, String params) {
    // Arguments run: app context, merchant id, out order no o-card, params JSON, then token and
    // receiver, with nulls in the other slots.
    BankCardInAppPay.start(RuntimeEnvironment.getApplication(), merchantId, "o-card", params, null,
        null, "token", null, mReceiver);
    Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
        .getNextStartedActivity();
    // setup runs create, start and resume, so the page carries out its step as it would on screen.
    return Robolectric.buildActivity(BankCardInAppPay.class, intent).setup();
  }

  @Test
  public void signStepWithoutBindUrlReports30Once() {
    ActivityController<BankCardInAppPay> controller =
        open("m1", "{\"pay_code\":\"" + BankCardPay.BANK_SIGN + "\"}");
    // Destroying after the failure checks that closing the page adds no second result.
    controller.destroy();
    assertEquals(List.of(30), mResults);
  }

  @Test
  public void signStepOpensBindPageWithOrder() {
    open("m1", "{\"pay_code\":\"" + BankCardPay.BANK_SIGN
        + "\",\"bind_bank_card_url\":\"https://bind.example/card?x=1\",\"actual_amount\":1250}");
    assertEquals(1, PayTestSupport.ROUTED.size());
    String url = PayTestSupport.ROUTED.get(0);
    // Merchant, order and amount follow the bind URL's existing query x=1, hence the leading &.
    assertEquals(true, url.contains("&merchantId=m1&outOrderNo=o-card&orderAmount=12.5"));
  }

  @Test
  public void boundCardPaysPaidOrder() throws Exception {
    PayRoutes.reset();
    // The stub server reports o-card as paid, so the payment after the bind ends in success.
    PayRoutes.markPaid("o-card");
    open("m1", "{\"pay_code\":\"" + BankCardPay.BANK_SIGN + "\",\"provider\":\"UNIONPAY\","
        + "\"payment_method\":\"PAP\",\"bind_bank_card_url\":\"https://bind.example/card?x=1\"}");
    // The bind page reports its card as a page event (its bridge's event.dispatchEvent).
    WebViewEventCommunication.getInstance().processWebEvent(null, BankCardPay.BIND_ACTION,
        "{\"bankCardToken\":\"c1\",\"verifyPasswordToken\":\"v1\"}");
    // The result arrives some time after the event, so the test waits until any code is recorded.
    PayTestSupport.waitFor(() -> !mResults.isEmpty());
    assertEquals(List.of(1), mResults);
  }

  @Test
  public void unknownStepFailsAndMissingMerchantIs30() {
    open("m1", "{\"pay_code\":\"OTHER\"}");
    open("", "{\"pay_code\":\"" + BankCardPay.BANK_SIGN + "\"}");
    // Results arrive in opening order: 2 for the unknown pay_code, then 30 for the empty merchant
    // id.
    assertEquals(List.of(2, 30), mResults);
  }

  @Test
  public void backPressCancels() {
    ActivityController<BankCardInAppPay> controller = open("m1",
        "{\"pay_code\":\"" + BankCardPay.VERIFY_PW + "\"}");
    // A back press answers cancel code 3. Destroying afterwards must add nothing more.
    controller.get().onBackPressed();
    controller.destroy();
    assertEquals(List.of(3), mResults);
  }

  @Test
  public void amountsInFenBecomeYuan() {
    // Whole yuan lose the decimals: 1200 gives 12, not 12.00.
    assertEquals("12", BankCardPay.fenToYuan(1200));
    // A trailing zero is dropped: 1250 gives 12.5.
    assertEquals("12.5", BankCardPay.fenToYuan(1250));
    // Two decimals stay when both are needed: 1234 gives 12.34.
    assertEquals("12.34", BankCardPay.fenToYuan(1234));
  }
}
