/*
 * Checks that page-monitoring calls end up at the PageStageHandler registered with
 * PageMonitorDelegate. Handlers are dynamic proxies that log the names of the methods they
 * receive, so the tests assert which handler methods are called and in what order without
 * implementing the interface. The delegate, trackers and managers are shared INSTANCE objects, and
 * each test registers its own handler before driving them. The last test checks the other output
 * path: web dialog stages leave as a broadcast from the application given to
 * HybridPageMonitorContext.
 */
package com.kwai.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.kwai.performance.fluency.page.monitor.hybrid.HybridPageManager;
import com.kwai.performance.fluency.page.monitor.hybrid.HybridPageMonitorContext;
import com.kwai.performance.fluency.page.monitor.hybrid.dialog.H5DialogTracker;
import com.kwai.performance.fluency.page.monitor.hybrid.model.H5Config;
import com.kwai.performance.fluency.page.monitor.hybrid.model.H5DialogStage;
import com.kwai.performance.fluency.page.monitor.hybrid.model.HybridConfig;
import com.kwai.performance.fluency.page.monitor.hybrid.nativepage.PageMonitorDelegate;
import com.kwai.performance.fluency.page.monitor.hybrid.nativepage.PageStageHandler;
import com.kwai.performance.fluency.page.monitor.hybrid.uitls.PageExtKt;
import com.kwai.performance.fluency.page.monitor.manual.PageManualTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PageTrackerTest {

    /** Manual page stages reach the registered stage handler, in order, for that page. */
    @Test
    public void manualStagesReachTheHandler() {
        List<String> calls = new ArrayList<>();
        // The proxy answers every handler method, but records the name only when the first
        // argument is "payPage", so calls about other pages do not count.
        PageStageHandler handler = (PageStageHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PageStageHandler.class}, (proxy, method, args) -> {
                    if (args != null && args.length > 0 && "payPage".equals(args[0])) {
                        calls.add(method.getName());
                    }
                    return null;
                });
        // Registered before any tracking, so every later stage reaches this handler.
        PageMonitorDelegate.INSTANCE.registerNativePageStageHandler(handler);

        PageManualTracker.INSTANCE.registerPageInfo("payPage", "PAY", "");
        PageManualTracker.INSTANCE.trackInit("payPage", 100L);
        PageManualTracker.INSTANCE.trackFirstFrame("payPage");
        PageManualTracker.INSTANCE.trackRequestFinish("payPage", true);
        PageManualTracker.INSTANCE.stopTrack("payPage");

        // Each of the five tracker calls maps to one handler call; only the first and last names
        // are checked.
        assertEquals(5, calls.size());
        assertEquals("registerPageInfoManually", calls.get(0));
        assertEquals("stopTrackManually", calls.get(4));
    }

    /** The web container's H5 stages and a page's own stages reach the handler; H5 config is kept. */
    @Test
    public void webPagesReportThroughTheHybridManager() {
        List<String> calls = new ArrayList<>();
        PageMonitorDelegate.INSTANCE.registerNativePageStageHandler((PageStageHandler) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {PageStageHandler.class}, (proxy, method, args) -> {
                    if (args != null) {
                        // The first argument is the page key or H5 name, logged next to the method
                        // so the page each call belongs to can be checked.
                        calls.add(method.getName() + " " + args[0]);
                    }
                    return null;
                }));
        calls.clear(); // the handler's own registration
        // The activity is only built, not set up; it serves as the page object from which the key
        // is derived.
        Activity page = Robolectric.buildActivity(Activity.class).get();
        // Derived once so the expected call strings can name the same key the managers use.
        String key = PageExtKt.getFinalPageKey(page);
        H5Config h5 = new H5Config();
        h5.setUrl("https://pay.local/cashier");
        HybridConfig config = new HybridConfig();
        config.setH5Config(new ArrayList<>(Collections.singletonList(h5)));
        // The config is delivered for this page key, and the hybrid manager keeps the H5 list that
        // is read back below.
        PageMonitorDelegate.INSTANCE.onConfigReceive(key, config);
        assertEquals("https://pay.local/cashier", HybridPageManager.INSTANCE.getH5Config().get(0).getUrl());

        HybridPageManager.INSTANCE.trackFinishDrawFromH5("cashier");
        // Four calls are made but three are expected, so this call with a null name reaches no
        // handler.
        HybridPageManager.INSTANCE.trackFailFromH5(null, "no url: dropped");
        // A native page's finish-draw reaches the handler as trackFinishDrawFromHybridPage with
        // the page key.
        HybridPageManager.INSTANCE.trackFinishDraw(page);
        HybridPageManager.INSTANCE.stopTrack((Object) page);
        assertEquals("[trackFinishDrawFromH5 cashier, trackFinishDrawFromHybridPage " + key + ", stopTrack " + key + "]",
                calls.toString());
    }

    /** A web dialog's stages are sent as an app broadcast with their JSON. */
    @Test
    public void dialogStagesAreBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        // The tracker needs this application to send its broadcast; without it there is no context
        // to send from.
        HybridPageMonitorContext.INSTANCE.setApplication(app);
        H5DialogStage stage = new H5DialogStage();
        stage.dialogId = "coupon";
        H5DialogTracker.INSTANCE.report(stage);
        // The shadow application records every broadcast sent, so nothing needs to be registered
        // to receive it.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        // The name of the extra is not fixed here, so the first extra's value is taken as the
        // JSON; the assertion message prints it on failure.
        String json = sent.get(0).getExtras().keySet().stream()
                .map(key -> String.valueOf(sent.get(0).getExtras().get(key))).findFirst().orElse("");
        assertTrue(json, json.contains("coupon"));
    }
}
