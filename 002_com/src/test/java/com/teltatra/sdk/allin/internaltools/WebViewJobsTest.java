/*
 * Configures the SDK's full-screen web view with one share entry, opens a locally served page and
 * finds the view among the window manager's root views. It then taps share, taps the sheet's first
 * clickable entry, and checks the share callback and the close answer. The find helper does both
 * searches: one by view type for the page, and one for the first clickable view in the sheet.
 */
package com.teltatra.sdk.allin.internaltools;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.internaltools.webview.GameFullScreenWebView;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;

import stubs.server.LocalServer;

import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.call;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.count;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.map;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's own full-screen web view as the game opens it: configured once, opened, shared from, closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class WebViewJobsTest {

    @Test
    public void configuredWebViewOpensSharesAndTellsTheGameItClosed() throws Exception {
        // Started inside the test, since this class has no class-wide setup.
        LocalServer server = AllinTestServer.start();
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        activity.call("commonComp", "initWebviewWithConfig",
                map("windowStyle", 1, "shareList", new ArrayList<>(Collections.singletonList("wechat"))));
        activity.call("commonComp", "openWebviewUrl", map("url", server.baseUrl() + "/download/notice.html"));
        AllinTestApp.idle();
        View page = null;
        // Every root view the window manager holds is searched, and the first match is kept; page
        // stays null if none is found.
        for (View root : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            page = page != null ? page : find(root, GameFullScreenWebView.class);
        }
        page.findViewById(ResUtil.getId(activity, "web_iv_share")).performClick();
        AllinTestApp.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Counted before the tap, so next waits for the callback this tap causes.
        int shares = count(activity, "onClickShareCallback");
        // With no type, find returns the first view with a click listener; with a single
        // configured share entry, that is the one tapped.
        find(sheet.findViewById(ResUtil.getId(activity, "share_content")), null).performClick();
        assertEquals("wechat", next(activity, "onClickShareCallback", shares).getJSONObject("data").getString("shareType"));

        // closeWebview's answer arrives under the name onWebViewClosed, not its own name.
        assertEquals(1, call(activity, "closeWebview", null, "onWebViewClosed").getInt("code"));
    }

    /** The first view of that type under view, or with no type the first that has a click listener. */
    private static View find(View view, Class<?> type) {
        // The view itself is checked before its children, which makes the search depth-first in
        // pre-order.
        if (type == null ? view.hasOnClickListeners() : type.isInstance(view)) {
            return view;
        }
        // A view that is not a ViewGroup has no children, and the loop condition ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
