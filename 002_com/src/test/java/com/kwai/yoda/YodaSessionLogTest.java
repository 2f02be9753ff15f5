/*
 * Checks two things of the web container. First, a page load made by YodaBaseWebView reports a
 * load-stat event through the static Reporter registry. Second, LaunchOptionConfigInterceptor
 * merges JSON launch options carried in the url's __launch_options__ parameter into a LaunchModel.
 * The first test registers a capturing reporter, loads a url and polls until an event arrives. It
 * always unregisters the reporter in finally, so later tests find the registry as it was. The
 * second test works on plain models and starts no environment.
 */
package com.kwai.yoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.net.Uri;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.protobuf.log.event.custom.nano.HybridStatEvent;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.interceptor.LaunchOptionConfigInterceptor;
import com.kwai.yoda.model.LaunchModel;
import com.kwai.yoda.session.logger.Reporter;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Page-load logging of a web view's session, and launch options read from the url. */
@RunWith(RobolectricTestRunner.class)
public class YodaSessionLogTest {
  @Test
  public void loadEventsOfTheSessionReachTheReporter() throws Exception {
    // Runs before the web view is built, so the load below happens in a started test environment.
    YodaTestEnv.start();
    // Copy-on-write because the reporter can be called on another thread than the polling loop
    // that reads the list.
    final List<HybridStatEvent.HybridLoadStatEvent> events = new CopyOnWriteArrayList<>();
    Reporter reporter = new Reporter() {
      @Override
      public void report(@NotNull MessageNano event, @NotNull String sdkName, @NotNull String eventType) {
        // Only load-stat events of the container's SDK are kept and other reports are ignored, so
        // events.get(0) is the first load event.
        if ("hybrid_load_stat_event".equals(eventType) && "YodaSDK".equals(sdkName)) {
          events.add((HybridStatEvent.HybridLoadStatEvent) event);
        }
      }
    };
    Reporter.addReporter(reporter);
    try {
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      YodaBaseWebView webView = new YodaBaseWebView(activity);
      webView.loadUrl("http://127.0.0.1/pay/index.html?order=1");
      // Polls for at most 10 s in 50 ms steps, because the event arrives after loadUrl returns and
      // asserting at once would race.
      long deadline = System.currentTimeMillis() + 10000;
      while (events.isEmpty()) {
        if (System.currentTimeMillis() > deadline) {
          fail("no load event reported");
        }
        Thread.sleep(50);
      }
      HybridStatEvent.HybridLoadStatEvent event = events.get(0);
      // The event must carry this web view's container session id and the page url without its
      // query, so "?order=1" is dropped.
      assertEquals(webView.getContainerSession().getSessionId(), event.containerSessionId);
      assertEquals("http://127.0.0.1/pay/index.html", event.urlPackage.page);
      assertEquals("yoda_kpn_gamecloud", event.projectId);
      // Either stage name passes, because the first event reported may come at creation or at load
      // start; event.data doubles as the failure message.
      assertTrue(event.data, event.data.contains("CREATED") || event.data.contains("START_LOAD"));
    } finally {
      // Unregistering in finally keeps the static registry from holding this test's reporter after
      // a failed assertion.
      Reporter.removeReporter(reporter);
    }
  }

  @Test
  public void launchOptionsOfTheUrlMergeByPriority() {
    String options = Uri.encode("{\"title\":\"Pay\",\"loadingType\":\"none\",\"enableLoading\":true}");
    LaunchModel model = new LaunchModel("http://127.0.0.1/pay/index.html?__launch_options__=" + options);
    // The title set here at priority 60 must survive the url's "Pay", while fields the model never
    // set take the url's values.
    model.setTitle("Kept", 60);
    LaunchModel result = new LaunchOptionConfigInterceptor().proceed(model);
    assertEquals("Kept", result.getTitle());
    assertEquals("none", result.getLoadingType());
    assertTrue(result.isEnableLoading());

    LaunchModel off = new LaunchModel("http://127.0.0.1/pay/index.html?__launch_options__="
        + Uri.encode("{\"enableLoading\":false,\"autoFocus\":false}"));
    // Both flags are set true at priority 0 so the url's false values can override them.
    off.setEnableLoading(true, 0);
    off.setAutoFocus(true, 0);
    // The result is not kept: proceed changes the passed model, which is read back directly.
    new LaunchOptionConfigInterceptor().proceed(off);
    assertFalse(off.isEnableLoading());
    assertFalse(off.isAutoFocus());

    // "%7B" decodes to "{", so the options are malformed JSON; proceed must not throw and leaves
    // loadingType null.
    LaunchModel broken = new LaunchModel("http://127.0.0.1/pay/index.html?__launch_options__=%7Bnot-json");
    assertEquals(null, new LaunchOptionConfigInterceptor().proceed(broken).getLoadingType());
  }
}
