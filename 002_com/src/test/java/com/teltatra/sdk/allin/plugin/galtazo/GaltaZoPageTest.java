/*
 * Runs the quick-jump flows that need a screen: the game invokes commonComp/galtaZo on the demo
 * activity, and each test follows the resulting intent, dialog or popup. A /game/jump route on the
 * local server returns one key per flow: an H5 page, a store link with a dialog, and a photo popup
 * capped at one showing a day. A second route serves a generated 8x8 PNG for the popup's image.
 * Robolectric records started activities without launching them, so the web activity is built from
 * the captured intent.
 */
package com.teltatra.sdk.allin.plugin.galtazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.plugin.galtazo.internal.view.IndicatorView;
import com.teltatra.sdk.allin.plugin.galtazo.internal.webview.GaltaZoWebViewActivity;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import java.util.Collections;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.LocalServer;

/**
 * Quick jump to an H5 page as the game asks for it (commonComp/galtaZo): the page opens in the
 * quick-jump web activity for the game's result, and its back-to-game button closes it; the
 * app-market dialog's confirm opens the store page; a photo popup jumps on its image and is shown
 * no more than its daily cap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class GaltaZoPageTest {
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AllinTestServer.start();
        // The keys differ in function_type and jump_type; the pop rule's jump_times_per_day of 1
        // is the cap the popup test relies on.
        sServer.route("/game/jump", request -> LocalServer.Response.json("{\"result\":1,\"game_jump_conf\":[{"
                + "\"conf_key\":\"event\",\"function_type\":0,\"jump_detail\":{\"jump_type\":3,"
                + "\"jump_link\":\"" + sServer.baseUrl() + "/event/summer\"}},{"
                + "\"conf_key\":\"rate\",\"function_type\":2,\"jump_detail\":{\"jump_type\":2,"
                + "\"jump_link\":\"market://details?id=com.teltatra.game\"}},{"
                + "\"conf_key\":\"pop\",\"function_type\":1,\"jump_rules\":[{\"jump_type\":3,\"pop_show\":0,"
                + "\"jump_times_per_day\":1,\"jump_rule_name\":\"summer\",\"image_link\":\"" + sServer.baseUrl()
                + "/event/summer.png\",\"jump_link\":\"" + sServer.baseUrl() + "/event/summer\"}]}]}"));
        sServer.route("/event/summer.png", request -> LocalServer.Response.of(200, "image/png", png()));
    }

    @Test
    public void h5JumpOpensThePageWhoseBackButtonReturnsToTheGame() {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        AllinSDK.invoke("commonComp", "galtaZo", new HashMap<>(Collections.singletonMap("key", "event")));
        // The result arrives asynchronously, so the test waits until it has been recorded before
        // checking its full text.
        PluginTestSupport.await(() -> activity.getResults().toString().contains("commonComp/galtaZo"));
        assertTrue(activity.getResults().toString(), activity.getResults().toString()
                .contains("commonComp/galtaZo {\"code\":1,\"msg\":\"success\",\"data\":{\"key\":\"event\"}}"));

        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // The page is started for a result with request code 20100.
        assertEquals(20100, opened.requestCode);
        GaltaZoWebViewActivity page = Robolectric.buildActivity(GaltaZoWebViewActivity.class, opened.intent).setup().get();
        WebView web = (WebView) findWebView(page.getWindow().getDecorView());
        // The loaded URL is the configured link followed by "?", so a query string is appended to
        // it.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(sServer.baseUrl() + "/event/summer?"));
        // The back button is looked up by resource name through ResUtil.
        page.findViewById(ResUtil.getId(page, "backgame")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageStartedWithoutExtrasClosesForTheMissingUrl() {
        AllinTestApp.launchAndAgree();
        // Built without extras, the page finishes during setup because it has no URL to load.
        GaltaZoWebViewActivity page = Robolectric.buildActivity(GaltaZoWebViewActivity.class).setup().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void marketDialogConfirmOpensTheStorePage() {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        AllinSDK.invoke("commonComp", "galtaZo", new HashMap<>(Collections.singletonMap("key", "rate")));
        // tap reports whether it found the view, so await retries it until the dialog's confirm
        // button exists.
        PluginTestSupport.await(() -> AllinTestApp.tap(activity, "dialog_positive_button"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.teltatra.game", store.getDataString());
    }

    @Test
    public void bannerIndicatorWidensWhenItsCountArrives() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndicatorView indicator = new IndicatorView(activity);
        // A fixed height of 40 with a wrap-content width means the width is what the count
        // changes; idle lets layout run after each step.
        activity.addContentView(indicator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 40));
        AllinTestApp.idle();
        indicator.setCount(3);
        AllinTestApp.idle();
        assertTrue(String.valueOf(indicator.getWidth()), indicator.getWidth() > 0);
    }

    private static byte[] png() {
        // Compressed as PNG so the route serves a real image that the popup can decode.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void photoPopupJumpsOnItsImageAndIsCappedPerDay() {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        AllinSDK.invoke("commonComp", "galtaZo", new HashMap<>(Collections.singletonMap("key", "pop")));
        // Retried until the popup's image is shown, then tapped to jump.
        PluginTestSupport.await(() -> AllinTestApp.tap(activity, "jump_iv_image"));
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GaltaZoWebViewActivity.class.getName(), opened.intent.getComponent().getClassName());

        // Its one showing of the day is used: asked again, the popup is not shown.
        AllinSDK.invoke("commonComp", "galtaZo", new HashMap<>(Collections.singletonMap("key", "pop")));
        AllinTestApp.idle();
        // tap returns false because the image view is not there.
        assertEquals(false, AllinTestApp.tap(activity, "jump_iv_image"));
        // No further activity was started by the second request.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * Depth-first search returning the first WebView found, or null; WebView is a ViewGroup, so it
     * is tested before the group case.
     */
    private static android.view.View findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
