/*
 * Drives the web view's JavaScript bridge the way a page does. Each call goes through the
 * interface registered under JS_BRIDGE_NAME, then the main looper is drained, then the answer is
 * parsed out of the callback script the view last evaluated. The tests cover a plain tool call,
 * the per-host guard set through updateHostRules, and events passing both ways through the shared
 * WebViewEventCommunication instance. Every test starts from a fresh container setup and a new web
 * view on a new activity.
 */
package com.kwai.yoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.event.WebViewEventCommunication;
import com.kwai.yoda.event.YodaEventListener;
import com.kwai.yoda.kernel.YodaV2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Pages calling bridge functions through the web view, the bridge guard, and web events. */
@RunWith(RobolectricTestRunner.class)
public class YodaBridgeTest {
  /**
   * A new one per test, so the url a test loads decides which host rules its calls meet.
   */
  private YodaBaseWebView webView;

  @Before
  public void setUp() {
    YodaTestEnv.start();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    webView = new YodaBaseWebView(activity);
  }

  /** Calls a bridge function as a page does and returns the answer handed to the page's callback. */
  private JSONObject call(String namespace, String command, String params) throws Exception {
    YodaBaseWebView.JsBridge bridge =
        (YodaBaseWebView.JsBridge) shadowOf(webView).getJavascriptInterface(YodaBaseWebView.JS_BRIDGE_NAME);
    // The fixed callback id cb-1 is what lets the answer be found again in the evaluated script
    // below.
    bridge.invoke(namespace, command, params, "cb-1");
    // The answer is posted to the main looper, so the looper must be drained first; otherwise the
    // last evaluated script would still be an older one.
    shadowOf(Looper.getMainLooper()).idle();
    String script = shadowOf(webView).getLastEvaluatedJavascript();
    String prefix = "window." + YodaBaseWebView.JS_CALLBACK_NAME + "(\"cb-1\", ";
    int start = script.indexOf(prefix);
    assertTrue(script, start >= 0);
    // The answer is the JSON between the prefix and the closing parenthesis. For example,
    // window.<callback>("cb-1", {"result":1}) yields {"result":1}.
    return new JSONObject(script.substring(start + prefix.length(), script.length() - 1));
  }

  @Test
  public void checkAppInstalledAnswersFromPackageManager() throws Exception {
    webView.loadUrl("http://127.0.0.1/pay/index.html");
    String self = webView.getContext().getPackageName();
    // The app's own package is installed, so the call answers result 1 with installed true. An
    // unknown package also answers result 1, but with installed false, so result only says that
    // the call itself worked.
    JSONObject installed = call("tool", "checkAppInstalled", "{\"packageName\":\"" + self + "\"}");
    assertEquals(1, installed.getInt("result"));
    assertTrue(installed.getBoolean("installed"));
    JSONObject missing = call("tool", "checkAppInstalled", "{\"packageName\":\"no.such.app\"}");
    assertEquals(1, missing.getInt("result"));
    assertEquals(false, missing.getBoolean("installed"));
  }

  @Test
  public void guardRefusesFunctionsTheHostRulesDoNotAllow() throws Exception {
    // Limits localhost to function names matching ui\..*, which leaves every tool function outside
    // the rule.
    YodaV2.INSTANCE.getBridgeHolder().updateHostRules(
        Collections.singletonMap("localhost", Collections.singletonList("ui\\..*")));
    webView.loadUrl("http://localhost/page.html");
    assertEquals(YodaBaseWebView.ERROR_NO_PERMISSION,
        call("tool", "checkAppInstalled", "{\"packageName\":\"a.b\"}").getInt("result"));
    // An allowed name with no function behind it gets ERROR_FUNCTION_NOT_FOUND, not a permission
    // error.
    assertEquals(YodaBaseWebView.ERROR_FUNCTION_NOT_FOUND, call("ui", "noSuchFunction", "{}").getInt("result"));
    // tool.getApiList is always allowed; it lists what this host may call.
    JSONObject apis = call("tool", "getApiList", "{}");
    assertEquals(1, apis.getInt("result"));
    assertTrue(apis.toString(), apis.toString().contains("showToast") && !apis.toString().contains("checkAppInstalled"));

    // A host that has no entry in the rules map may call nothing, not even ui.showToast.
    webView.loadUrl("http://unknown.test/page.html");
    assertEquals(YodaBaseWebView.ERROR_NO_PERMISSION, call("ui", "showToast", "{}").getInt("result"));
  }

  @Test
  public void pageEventsReachNativeListenersAndNativeEventsReachPages() throws Exception {
    webView.loadUrl("http://127.0.0.1/pay/bind.html");
    final List<String> received = new ArrayList<>();
    // Records each event as type:data, so a single list comparison checks both order and content.
    YodaEventListener listener = (event, data) -> received.add(event + ":" + data);
    WebViewEventCommunication.getInstance().addYodaEventListener(listener);
    try {
      // The data field is itself a JSON string, escaped once for Java and once inside the params
      // JSON. The listener receives it unwrapped, as {"token":"t"}.
      JSONObject answer = call("event", "dispatchEvent", "{\"type\":\"bind_card\",\"data\":\"{\\\"token\\\":\\\"t\\\"}\"}");
      assertEquals(1, answer.getInt("result"));
      assertEquals(Collections.singletonList("bind_card:{\"token\":\"t\"}"), received);
    } finally {
      // Removed in finally because the communication object is a shared instance that outlives
      // this test.
      WebViewEventCommunication.getInstance().removeYodaEventListener(listener);
    }

    // This native dispatch reaches the open page as evaluated script. That script runs on the main
    // looper, hence the idle before it is read.
    WebViewEventCommunication.getInstance().dispatchEventListener(null, "hybrid-updated", "{\"hyId\":\"h\"}");
    shadowOf(Looper.getMainLooper()).idle();
    String script = shadowOf(webView).getLastEvaluatedJavascript();
    assertTrue(script, script.contains("\"hybrid-updated\"") && script.contains("{\"hyId\":\"h\"}"));
  }
}
