/*
 * Drives the game SDK through a GameHarness that is launched with consent before each test and
 * closed after it, and checks what reaches the harness's local server. An upload is found by
 * scanning the request log for posts to "/" whose body names the event: uploaded waits for one,
 * while seen only looks at what has already arrived. The tests cover the log analytics channel,
 * the tracking agent's custom, login and pay events, logcat forwarding, the FAQ and chat pages,
 * and FAQ init with an unknown plugin name.
 */
package com.dh.analysis;

import cn.uc.gamesdk.UCGameSdk;

import com.dh.DHSDKHelper;
import com.dh.faq.DHFaq;
import com.dh.framework.DHFramework;
import com.dh.log.DHTrackAgent;
import com.dh.logsdk.log.Log;
import com.dh.platform.widget.WebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Analytics (log channel), customer service (web FAQ) and the tracking agent's uploads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AnalyticsFaqTrackTest {
    /**
     * A new harness per test, set up in setUp and closed in tearDown.
     */
    private GameHarness game;

    @Before
    public void setUp() {
        game = new GameHarness();
        game.launchAndAgree();
    }

    @After
    public void tearDown() {
        game.close();
    }

    /**
     * Returns GameHarness.await's result for a matching upload to "/" appearing.
     */
    private boolean uploaded(String event) {
        return GameHarness.await(() -> game.server.requests().stream()
                .anyMatch(r -> r.path.equals("/") && r.body.contains("\"event\":\"" + event + "\"")));
    }

    /**
     * Looks at the log once, without waiting; used for negative checks after a wait on a later
     * event has given earlier uploads time to land.
     */
    private boolean seen(String event) {
        for (LocalServer.Request r : game.server.requests()) {
            if (r.path.equals("/") && r.body.contains("\"event\":\"" + event + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logChannelRecordsNamedEventsOnly() {
        // A name without a "::" code, which the test expects never to be uploaded.
        AppActivity.trackEvent("plain_name", "{\"track_platform\":\"log\",\"log\":\"x\"}");
        AppActivity.trackEvent("100200::SDK_ROLE_CREATE", "{\"track_platform\":\"log\",\"log\":\"role created\",\"roleId\":\"r-1\"}");
        assertTrue(uploaded("100200::SDK_ROLE_CREATE"));
        assertFalse(seen("plain_name"));
        // The adjust channel is also expected to be initialised by now.
        assertTrue(com.dh.analysis.channel.adjust.DHAnalysis2adjust.getInstance().isInitialized());
    }

    @Test
    public void logChannelRecordsEventWithNumberValues() {
        Map<String, Object> values = new HashMap<>();
        values.put("track_platform", "log");
        values.put("log", "level up");
        values.put("level", 3);
        // The same log channel through the Java API with a Map, including an int value.
        DHSDKHelper.getInstance().getAnalysis().trackEvent(game.activity, "100201::SDK_ROLE_LEVEL", values);
        assertTrue(uploaded("100201::SDK_ROLE_LEVEL"));
    }

    @Test
    public void trackAgentSendsEventsLoginAndPay() {
        DHTrackAgent.getInstance().event("custom_event", "{\"a\":\"1\"}");
        assertTrue(uploaded("custom_event"));
        // Notes how many JS calls the game has seen, so awaitJs only matches calls made after
        // login.
        int from = game.js().size();
        AppActivity.login();
        game.awaitJs(from, "cc.director.emit(\"DH.Login\", true");
        assertTrue(uploaded("account_login"));
        assertTrue(uploaded("appstart"));
        // Marks the UC SDK as paid, so the pay flow can emit a successful DH.Pay.
        UCGameSdk.defaultSdk().setPaid(true);
        from = game.js().size();
        AppActivity.pay("gem60", 1, 6, "100", "60 gems", "10", "CNY", "", "1");
        game.awaitJs(from, "cc.director.emit(\"DH.Pay\", true");
        assertTrue(uploaded("pay"));
    }

    @Test
    public void logcatUploadsSdkLinesUntilTheFinishLine() {
        // Forwards SDK log lines for user u-7 until a line with GAME_END; the test expects the
        // finish line itself to be uploaded too.
        AppActivity.beginLogcat("u-7", "GAME_END");
        Log.d("level 3 cleared");
        Log.d("GAME_END u-7");
        assertTrue(logcatUploaded("level 3 cleared"));
        assertTrue(logcatUploaded("GAME_END u-7"));
    }

    /**
     * Logcat uploads are matched by their fixed event code and the text, at any path.
     */
    private boolean logcatUploaded(String text) {
        return GameHarness.await(() -> game.server.requests().stream()
                .anyMatch(r -> r.body.contains("000000::SDK_CLIENT_LOGCAT") && r.body.contains(text)));
    }

    @Test
    public void faqAndChatOpenTheirPages() {
        AppActivity.showFaqs();
        // Dialogs are looked up by fragment tag; each loaded URL must start with the server base
        // plus /faq or /chat.
        WebViewDialog faq = (WebViewDialog) game.fragment("DHFaq");
        assertTrue(shadowOf(findWeb(faq)).getLastLoadedUrl().startsWith(game.server.baseUrl() + "/faq"));
        AppActivity.showChat();
        WebViewDialog chat = (WebViewDialog) game.fragment("DHFaqChat");
        assertTrue(shadowOf(findWeb(chat)).getLastLoadedUrl().startsWith(game.server.baseUrl() + "/chat"));
    }

    @Test
    public void faqWithUnknownPluginFailsInit() {
        // Sets a faq plugin name with no matching plugin; "web" is put back before the asserts, so
        // the restore runs even if an assert fails.
        DHFramework.getInstance().getConf(game.activity).DATA.putString("dh_faqName", "none");
        // -1 marks a callback that never ran; init is expected to report request 0 and result 1
        // before it returns.
        int[] result = {-1, -1};
        DHFaq.getInstance().init(game.activity, (req, res, data) -> {
            result[0] = req;
            result[1] = res;
        });
        DHFramework.getInstance().getConf(game.activity).DATA.putString("dh_faqName", "web");
        assertEquals(0, result[0]);
        assertEquals(1, result[1]);
    }

    /**
     * Takes the WebView as the second child of the dialog's root layout.
     */
    private static android.webkit.WebView findWeb(WebViewDialog dialog) {
        android.view.ViewGroup root = (android.view.ViewGroup) dialog.getView();
        return (android.webkit.WebView) root.getChildAt(1);
    }
}
