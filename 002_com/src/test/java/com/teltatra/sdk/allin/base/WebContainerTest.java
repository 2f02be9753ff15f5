package com.teltatra.sdk.allin.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.container.ContainerActivity;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK web container as the game opens a protocol page (privacy/showPrivacyProtocol): the
 * page runs in the container activity, and its jsbridge:// links reach the SDK's bridges (a toast
 * in the SDK's font for a while, closing the container).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class WebContainerTest {
    /**
     * Base URL of the local server, used to build the page address the container is expected to
     * load.
     */
    private static String sBaseUrl;

    @BeforeClass
    public static void startServer() {
        sBaseUrl = AllinTestServer.start().baseUrl();
    }

    /**
     * Finds a window whose root is itself a TextView showing exactly the given text and still
     * attached to a parent. It returns null when there is none, which is how the test detects a
     * removed toast.
     */
    private static TextView shownText(AllinDemoActivity activity, String text) {
        for (View root : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.getParent() != null) {
                return (TextView) root;
            }
        }
        return null;
    }

    @Test
    public void pageRunsInTheContainerAndItsBridgesToastAndClose() {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        Map<String, Object> params = new HashMap<>(Collections.singletonMap("protocol", "privacy"));
        AllinSDK.invoke("privacy", "showPrivacyProtocol", params);
        AllinTestApp.idle();
        // Robolectric records the started Intent instead of launching it, so the test builds the
        // container itself from that same Intent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), opened.getComponent().getClassName());
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, opened).setup().get();
        AllinWebView allinWebView = container.getAllinWebView();
        WebView page = allinWebView.getWebView();
        // The expected address is the server's reminder path for privacy plus the language and
        // theme query parameters.
        assertEquals(sBaseUrl + "/api/gm/service/sdk/reminder/privacy?allin_sdk_language=zh&allin_sdk_theme=teltatra",
                shadowOf(page).getLastLoadedUrl());

        // True means the client consumed the bridge link instead of letting the WebView navigate
        // to it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://showToast?code=3&msg=Saved"));
        AllinTestApp.idle();
        // The shown text is msg followed by the code in brackets, so msg=Saved and code=3 give
        // Saved[3].
        TextView toast = shownText(activity, "Saved[3]");
        assertNotNull(toast);
        assertNotNull(toast.getTypeface());
        // Three seconds of looper time let the toast's timed removal run, after which shownText
        // finds no attached window.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shownText(activity, "Saved[3]"));

        // A link handed to the outside browser keeps its own escapes (an encoded ampersand).
        String link = "https://shop.example/item?name=a%26b";
        // Uri.encode turns the link's own %26 into %2526. The browser Intent must carry the link
        // decoded exactly once, back to %26 rather than a bare ampersand.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://openOutsideBrowser?url=" + Uri.encode(link)));
        assertEquals(link, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        assertFalse(container.isFinishing());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://closeWebView"));
        // The close is checked only after idling, so work the bridge queued on the main looper has
        // run.
        AllinTestApp.idle();
        assertTrue(container.isFinishing());
    }
}
