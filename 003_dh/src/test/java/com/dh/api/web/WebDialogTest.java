/*
 * Opens the SDK's web dialogs in a GameHarness activity and drives them through the WebView
 * shadow. The tests cover URL interception, the close button, the JavaScript bridge registered as
 * CDLAndroid, and the account-link dialog's result. Every callback result is stored as
 * "req,res,data" in results, so a test compares an entry as one string.
 */
package com.dh.api.web;

import android.view.View;
import android.webkit.WebView;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.DHPlatform;
import com.dh.platform.channel.dianhun.ui.LinkDialog;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay web dialog, its page bridge, and the account-link dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WebDialogTest {
    private GameHarness game;
    /**
     * Filled by callback in call order; each test checks index 0 first.
     */
    private final List<String> results = new ArrayList<>();
    private final IDHSDKCallback callback = (req, res, data) -> results.add(req + "," + res + "," + data);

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
     * Registers the callback under request code 2, shows the dialog, and idles so that its view
     * exists. It then finds the WebView by the dh_web id, looked up by name.
     */
    private WebView show(WebDialog dialog) {
        dialog.setCallback(2, callback);
        dialog.show(game.activity.getFragmentManager(), "web");
        GameHarness.idle();
        return (WebView) dialog.getView().findViewById(game.activity.getResources().getIdentifier("dh_web", "id", game.activity.getPackageName()));
    }

    @Test
    public void payPageCallbackUrlClosesWithUrl() {
        WebDialog dialog = WebDialog.newInstance(game.server.baseUrl() + "/pay.html");
        WebView web = show(dialog);
        assertEquals(game.server.baseUrl() + "/pay.html", shadowOf(web).getLastLoadedUrl());
        String done = game.server.baseUrl() + "/app_pay/GamePayCallback.aspx?order=1";
        // The GamePayCallback.aspx URL is expected to be intercepted, returning true and reporting
        // 100,100 with the full URL as data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done));
        assertEquals("100,100," + done, results.get(0));
    }

    @Test
    public void closeButtonReportsUserClose() {
        WebDialog dialog = WebDialog.newInstance(game.server.baseUrl() + "/pay.html");
        show(dialog);
        // The close button is looked up by the name dh_web_close; its result carries request code
        // 2 from show.
        dialog.getView().findViewById(game.activity.getResources().getIdentifier("dh_web_close", "id", game.activity.getPackageName())).performClick();
        assertEquals("2,1,user close web", results.get(0));
    }

    @Test
    public void pageBridgeAnswersAndBindsAccount() {
        WebDialog dialog = WebDialog.newInstance(game.server.baseUrl() + "/pay.html");
        WebView web = show(dialog);
        // The bridge's toString returns its interface name.
        com.dh.platform.JsBridge bridge = (com.dh.platform.JsBridge) shadowOf(web).getJavascriptInterface("CDLAndroid");
        assertEquals("CDLAndroid", bridge.toString());
        assertFalse(bridge.isSignin());
        assertTrue(bridge.getAppConfig().contains("\"appid\":\"1001\""));
        // After binding, the platform config is expected to be logged in, with the second
        // argument, 42, as the account id.
        bridge.bindAccountResult("acc", "42", "", "m", "tok", "LoginType_Web", "s", "", "v", "t", "cn", "");
        assertTrue(DHPlatform.getInstance().getSDKCfg().isLogin());
        assertEquals("42", DHPlatform.getInstance().getSDKCfg().n().accountid);
    }

    @Test
    public void linkDialogReportsLinkSuccess() throws Exception {
        // Request code 23, so results read "23,...".
        LinkDialog dialog = LinkDialog.newInstance_2(game.server.baseUrl() + "/link.html");
        dialog.setCallback(23, callback);
        dialog.show(game.activity.getFragmentManager(), "link");
        GameHarness.idle();
        WebView web = findWeb(dialog.getView());
        Object bridge = shadowOf(web).getJavascriptInterface("CDLAndroid");
        // Found by reflection on the bridge's runtime class; setAccessible lets invoke reach the
        // method even if that class is not public.
        java.lang.reflect.Method link = bridge.getClass().getMethod("linkAccountResult", String.class);
        link.setAccessible(true);
        boolean ok = (boolean) link.invoke(bridge, "{\"account\":\"a\",\"accountid\":\"77\",\"token\":\"t\",\"logintype\":\"LoginType_Phone\"}");
        // Idles so the dialog's dismissal has run before isAdded is checked.
        GameHarness.idle();
        assertTrue(ok);
        assertEquals("23,0,link success", results.get(0));
        assertFalse(dialog.isAdded());
        // Text that isn't JSON makes the link call return false.
        assertFalse((boolean) link.invoke(bridge, "not json"));
    }

    /**
     * Depth-first search for the first WebView in a view tree; returns null if there is none.
     */
    private static WebView findWeb(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
