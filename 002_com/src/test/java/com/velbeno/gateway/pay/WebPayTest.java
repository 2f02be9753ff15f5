/*
 * Exercises web pay end to end. H5PayHandler.startPay parses the prepay JSON and starts
 * GatewayH5PayActivity with the response as an extra, and handleResult maps the activity result
 * back to a code. Processors from H5PayProcessorCreator decide what happens to each navigation.
 * CookieInjectManager writes pay cookies only for urls that PayManager accepts as its own, and the
 * pay web page asks before going on after an SSL error. Each test starts from a fresh SDK init and
 * a plain activity; started activities are read back from Robolectric's shadow rather than
 * launched.
 */
package com.velbeno.gateway.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.velbeno.gateway.pay.activity.PayYodaWebViewActivity;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.h5pay.H5PayHandler;
import com.velbeno.gateway.pay.h5pay.PayErrorException;
import com.velbeno.gateway.pay.h5pay.activity.GatewayH5PayActivity;
import com.velbeno.gateway.pay.h5pay.processor.H5PayProcessor;
import com.velbeno.gateway.pay.h5pay.processor.H5PayProcessorCreator;
import com.velbeno.gateway.pay.response.GatewayPayPrepayResponse;
import com.velbeno.gateway.pay.webview.CookieInjectManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AllinServer;

/**
 * Web pay: the provider page opens in GatewayH5PayActivity, its processor routes navigations, and
 * pay cookies go to allowed hosts only.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

  private Activity mActivity;

  @Before
  public void setUp() {
    PayTestSupport.initPay(false);
    mActivity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Test
  public void payResultOpensProviderPageAndEndsUnknown() throws Exception {
    // provider_config is itself a JSON string nested inside the outer JSON and holds the page url;
    // the referer is passed on in the response.
    H5PayHandler.startPay(mActivity, "wechat",
        "{\"provider_config\":\"{\\\"mweb_url\\\":\\\"https://pay.example/m\\\"}\",\"referer\":\"https://shop.example\"}",
        "m1", "o1", "COMMON");
    // Robolectric does not launch the activity; the shadow keeps the intent so it can be
    // inspected.
    Intent intent = shadowOf(mActivity).getNextStartedActivity();
    assertEquals(GatewayH5PayActivity.class.getName(), intent.getComponent().getClassName());
    GatewayPayPrepayResponse response =
        (GatewayPayPrepayResponse) intent.getSerializableExtra("prepay_response");
    assertEquals("https://shop.example", response.mReferer);

    AtomicInteger code = new AtomicInteger(-1);
    // Request code 101 is handled: RESULT_OK with no data reports code 0. Request code 100 is not
    // handled, so handleResult returns false and leaves the code unchanged.
    assertTrue(H5PayHandler.handleResult(101, Activity.RESULT_OK, null, (c, r) -> code.set(c)));
    assertEquals(0, code.get());
    assertFalse(H5PayHandler.handleResult(100, Activity.RESULT_OK, null, (c, r) -> code.set(c)));
  }

  @Test
  public void payResultWithoutProviderConfigIsError300() {
    try {
      // "{}" has no provider config, so startPay throws PayErrorException with code 300 instead of
      // starting a page.
      H5PayHandler.startPay(mActivity, "alipay", "{}", "m1", "o1", "COMMON");
      // This is reached only if nothing was thrown, and the catch below does not catch an
      // AssertionError.
      throw new AssertionError("no error");
    } catch (PayErrorException e) {
      assertEquals(300, e.getCode());
    }
  }

  @Test
  public void processorsHandAppSchemesOnAndFinishOnReferer() {
    GatewayPayPrepayResponse response = new GatewayPayPrepayResponse();
    response.mReferer = "https://shop.example/back";
    WebView webView = new WebView(mActivity);

    H5PayProcessor wechat = H5PayProcessorCreator.create(mActivity, "WeChat", response);
    // An app-scheme url is taken over and handed to the system as an ACTION_VIEW intent.
    assertTrue(wechat.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepay=1"));
    assertEquals(Intent.ACTION_VIEW, shadowOf(mActivity).getNextStartedActivity().getAction());

    H5PayProcessor other = H5PayProcessorCreator.create(mActivity, "card", response);
    // A navigation to another host leaves the activity open; a navigation to the referer url with
    // a query added finishes it.
    other.shouldOverrideUrlLoading(webView, "https://gateway.example/step");
    assertFalse(mActivity.isFinishing());
    other.shouldOverrideUrlLoading(webView, "https://shop.example/back?ok=1");
    assertTrue(mActivity.isFinishing());
  }

  @Test
  public void cookiesGoToPayHostsOnly() {
    String payHost = AllinServer.start().baseUrl();
    // Only the stub server's host counts as a pay url; another host and a javascript: url do not.
    assertTrue(PayManager.getInstance().isKwaiUrl(payHost + "/pay/gateway/cashier"));
    assertFalse(PayManager.getInstance().isKwaiUrl("https://other.example/page"));
    assertFalse(PayManager.getInstance().isKwaiUrl("javascript:alert(1)"));

    CookieInjectManager.injectCookieForUrl("https://other.example/page");
    // Injecting for the foreign url must write nothing, while injecting for the pay url sets the
    // token.
    CookieInjectManager.injectCookieForUrl(payHost + "/pay/gateway/cashier");
    // No web config: the cookies are secure, so only an https request carries them.
    String cookies = CookieManager.getInstance().getCookie(payHost.replace("http://", "https://"));
    // The failure message shows the actual cookie string; the token comes from the test network
    // config.
    assertTrue(cookies, cookies.contains("token=api-token"));
    String other = CookieManager.getInstance().getCookie("https://other.example/page");
    // getCookie returns null when the host has no cookies at all.
    assertTrue(other == null || !other.contains("token"));
  }

  @Test
  public void sslErrorOnAPayPageAsksWhetherToGoOn() {
    // The page url goes in through the IntentBuilder, so the activity has it when it is created.
    PayYodaWebViewActivity page = Robolectric.buildActivity(PayYodaWebViewActivity.class,
        new PayYodaWebViewActivity.IntentBuilder(mActivity, "https://pay.example/cashier").build())
        .setup().get();
    WebView webView = page.getWebView();
    WebViewClient client = shadowOf(webView).getWebViewClient();
    List<String> answers = new ArrayList<>();
    // The handler records the answer the dialog gives instead of acting on a real connection.
    SslErrorHandler handler = new SslErrorHandler() {
      @Override
      public void proceed() {
        answers.add("proceed");
      }

      @Override
      public void cancel() {
        answers.add("cancel");
      }
    };

    // A null SslError is passed in, and the client still shows its dialog.
    client.onReceivedSslError(webView, handler, null);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // The dialog is not cancelable, so back or an outside touch cannot close it without an answer.
    assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // A second error opens a new dialog, whose positive button answers proceed.
    client.onReceivedSslError(webView, handler, null);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
        .performClick();
    // Draining the looper runs the queued dismissals before the checks.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("cancel", "proceed"), answers);
    // The first dialog was closed by its own button.
    assertFalse(dialog.isShowing());
  }
}
