package com.teltatra.sdk.allin.common_comp;

import android.os.Looper;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * commonComp between the game and a registered SDK web view: callJSMethod into the page, and a
 * page's jstogame:// link back to the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class CommonCompWebTest {

    @BeforeClass
    public static void startServer() {
        AllinTestServer.start();
    }

    @Test
    public void gameCallsThePageAndThePageCallsTheGame() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        AllinWebView webView = new AllinWebView(activity, "notice");
        // Joining the manager's shared observer set is what lets calls addressed to bizName
        // "notice" reach this view.
        webView.registerBridgeObserver(AllinWebViewManager.getInstance().getBridgeObserverSet());

        Map<String, Object> params = new HashMap<>();
        params.put("bizName", "notice");
        params.put("method", "onGameMessage");
        params.put("callback", "cb1");
        params.put("params", new HashMap<>(java.util.Collections.singletonMap("gold", 5)));
        activity.call("commonComp", "callJSMethod", params);
        // Idling lets queued main-thread work run before the last evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView.getWebView()).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:onGameMessage({"));
        // The params map and the callback id both end up inside the single JSON argument, such as
        // "gold":5 next to "callback":"cb1".
        assertTrue(script, script.contains("\"gold\":5") && script.contains("\"callback\":\"cb1\""));

        WebView page = webView.getWebView();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jstogame://openShop?callback=cb2&item=sword"));
        List<String> results = activity.getResults();
        // Results are kept in arrival order, so the newest entry answers this link. Each entry is
        // the name commonComp/onJsToGame, a space, then JSON.
        String last = results.get(results.size() - 1);
        assertTrue(last, last.startsWith("commonComp/onJsToGame "));
        JSONObject data = new JSONObject(last.substring("commonComp/onJsToGame ".length())).getJSONObject("data");
        assertEquals("notice", data.getString("bizName"));
        assertEquals("openShop", data.getString("method"));
        assertEquals("cb2", data.getString("callback"));
        assertEquals("sword", data.getJSONObject("params").getString("item"));
    }
}
