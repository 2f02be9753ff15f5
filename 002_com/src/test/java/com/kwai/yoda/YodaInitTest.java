/*
 * Checks what the container's init leaves in place and the url rules that depend on it. That
 * covers the cookie hosts and bridge rules supplied by YodaTestEnv, app cookies written only for
 * cookie hosts, the data-centre host switch gated by switch-store allow and black lists, and XSS
 * detection on urls. The switch values that turn a rule on are set back at the end of each test.
 */
package com.kwai.yoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.CookieManager;

import com.kwai.middleware.azeroth.Azeroth2;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.idc.IDCManager;
import com.kwai.yoda.kernel.YodaV2;
import com.kwai.yoda.kernel.cookie.YodaCookie;
import com.kwai.yoda.kernel.idc.IDCLoadInfo;
import com.kwai.yoda.kernel.idc.IDCRouter;
import com.kwai.yoda.secure.xss.XssManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Init of the web container (cookies, bridge host rules) and the url rules resting on it. */
@RunWith(RobolectricTestRunner.class)
public class YodaInitTest {
  @Before
  public void setUp() {
    YodaTestEnv.start();
  }

  @Test
  public void initSetsUpCookieHostsAndBridgeRules() {
    // Both values come from the suppliers YodaTestEnv passes to the init config: HOST as the only
    // cookie host, and .* as its only bridge rule.
    assertTrue(YodaCookie.INSTANCE.getCookieEnableHosts().contains(YodaTestEnv.HOST));
    assertEquals(Collections.singletonList(".*"),
        YodaV2.INSTANCE.getBridgeHolder().getHostRulesMap().get(YodaTestEnv.HOST));
  }

  @Test
  public void pagesGetTheAppCookiesOnlyOnCookieHosts() {
    YodaBaseWebView webView = new YodaBaseWebView(Robolectric.buildActivity(Activity.class).setup().get());
    // Loading a page on a cookie host writes kpn, did and token cookies. Their values come from
    // the product name, the device id and processCookieMap in YodaTestEnv.
    webView.loadUrl("http://127.0.0.1/page");
    String cookies = CookieManager.getInstance().getCookie("https://127.0.0.1/page");
    assertTrue(cookies, cookies.contains("kpn=gamecloud") && cookies.contains("did=device-1")
        && cookies.contains("token=t-1"));

    webView.loadUrl("http://other.test/page");
    // other.test is not a cookie host, so nothing is written for it and getCookie returns null.
    assertNull(CookieManager.getInstance().getCookie("https://other.test/page"));
  }

  @Test
  public void dataCentreHostSwitchFollowsAllowAndBlackLists() {
    // This router always names localhost, so any switch shows up as a host swap in the url.
    IDCManager.INSTANCE.setIDCRouter(new IDCRouter() {
      @Override
      public void switchHostWithMainHost(String type, String host, boolean isHttps, String path,
          int httpCode, int resultCode, Exception e) {
      }

      @Override
      public String getCurrentHostWithMainHost(String mainHost, String path) {
        return "localhost";
      }
    });
    String url = "http://127.0.0.1/pay/index.html?x=1";
    // With no allow list the url is not eligible for a switch, and no load info is made.
    assertNull(IDCManager.INSTANCE.getIDCUrlInfoByUrl(url));

    Azeroth2.getSwitchStore().setValue("yoda_idc_allow_white_list", "{\"127.0.0.1\":[{\"path\":\"/pay\"}]}");
    IDCLoadInfo info = IDCManager.INSTANCE.getIDCUrlInfoByUrl(url);
    assertNotNull(info);
    assertEquals("http://localhost/pay/index.html?x=1", info.getRealLoadUrl());

    // A black-list entry with path * for the same host beats the allow list, so the url is refused
    // again.
    Azeroth2.getSwitchStore().setValue("yoda_idc_allow_black_list", "{\"127.0.0.1\":[{\"path\":\"*\"}]}");
    assertNull(IDCManager.INSTANCE.getIDCUrlInfoByUrl(url));
    Azeroth2.getSwitchStore().setValue("yoda_idc_allow_black_list", null);
    Azeroth2.getSwitchStore().setValue("yoda_idc_allow_white_list", null);
  }

  @Test
  public void xssUrlsAreCaughtAlsoWhenEncodedTwice() {
    // %253C decodes once to %3C and a second time to <. Only a check that decodes twice finds
    // <script.
    String url = "http://127.0.0.1/page?q=%253Cscript%253Ealert(1)";
    // Detection is off at this point, so even this url passes.
    assertFalse(XssManager.INSTANCE.isXssUrl(url));
    Azeroth2.getSwitchStore().setValue("yoda_url_xss_feature_list", "[\"<script\"]");
    Azeroth2.getSwitchStore().setValue("yoda_url_xss_feature_open", "true");
    try {
      assertTrue(XssManager.INSTANCE.isXssUrl(url));
      // The word script without the < does not match the feature, so the check is not a bare
      // search for the word.
      assertFalse(XssManager.INSTANCE.isXssUrl("http://127.0.0.1/page?q=script"));
    } finally {
      Azeroth2.getSwitchStore().setValue("yoda_url_xss_feature_open", "false");
    }
  }
}
