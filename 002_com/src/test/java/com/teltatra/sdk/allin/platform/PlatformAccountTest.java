/*
 * Drives the account operations a game runs after login through AllinSDK.invoke and checks the
 * code each one reports to the demo activity. All tests share one local server, started once for
 * the class. Most tests begin from loggedIn, which launches the demo, logs in as a visitor and
 * waits. Server-side state is changed directly through PlatformRoutes, by ending a session or
 * submitting a deletion, to drive the client paths that react to it. The web-view helpers walk
 * every window root the window manager's shadow holds, so pages shown in their own windows are
 * found along with the activity's content.
 */
package com.teltatra.sdk.allin.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.actions.OpenCertificationAction;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.server.LocalServer;
import stubs.server.routes.PlatformRoutes;

import static com.teltatra.sdk.allin.platform.PlatformTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs after login, as the game calls them through AllinSDK.invoke("platform", ...):
 * logout and the heartbeat's forced logout, account deletion, binding, the game-drawn phone bind,
 * the account screens and the QR login confirm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ShadowNativeActivity.class, ShadowSimulatorChecker.class},
        instrumentedPackages = "com.teltatra.sdk.allin.plugin.simulator_checker")
public class PlatformAccountTest {
    // Set once in startServer; its baseUrl is also used to call the server's logout route
    // directly, outside the SDK.
    private static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = AllinTestServer.start();
    }

    /** Launches and logs in as a visitor (the developer config turns the visitor login on). */
    private static AllinDemoActivity loggedIn() throws Exception {
        AllinDemoActivity activity = launch();
        JSONObject login = visitorLogin(activity);
        // The whole login JSON is the assertion message, so a failing code shows the full
        // response.
        assertEquals(login.toString(), 1, login.getInt("code"));
        // Waits before returning, in the same way the tests call later() between back-to-back
        // invokes, so the caller's first invoke starts from a settled state.
        later();
        return activity;
    }

    private static String gameId() {
        // Read from the current login's user data, so it only gives the right id while a login is
        // in place; the tests use it as the server-side game id.
        return AllinDataManager.getInstance().getUserData().getSdkUserId();
    }

    @Test
    public void logoutAndTheHeartbeatsForcedLogoutWhenTheSessionEnded() throws Exception {
        AllinDemoActivity activity = loggedIn();
        // next runs the invoke and returns the result it produced for platform/logout; code 1 is
        // the success value asserted throughout these tests.
        assertEquals(1, next(activity, "platform/logout", () -> AllinSDK.invoke("platform", "logout", null)).getInt("code"));
        assertFalse(AllinDataManager.getInstance().isLoginSuccess());

        later();
        // A fresh visitor login is needed so that there is a live session for the server to end
        // below.
        JSONObject login = next(activity, "platform/login",
                () -> AllinSDK.invoke("platform", "login", map("login_type", "visitor")));
        assertEquals(1, login.getInt("code"));
        // The session ends on the server (a logout from another device).
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/game/logout?game_id=" + gameId()
                + "&game_token=" + PlatformRoutes.tokenOf(gameId())).openConnection();
        connection.setRequestMethod("POST");
        assertEquals(200, connection.getResponseCode());
        // The count is taken before time advances, so await waits for one logout beyond it and
        // cannot match the explicit logout made earlier in this test.
        int logouts = count(activity, "platform/logout");
        // Advancing the main looper by five minutes lets the scheduled heartbeat run and find the
        // ended session; the dialog it raises must be confirmed before the forced logout is
        // reported.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        tap(activity, "base_dialog_positive_button");
        assertEquals(1, await(activity, "platform/logout", logouts + 1).getInt("code"));
        assertFalse(AllinDataManager.getInstance().isLoginSuccess());
    }

    @Test
    public void aPendingDeletionAsksAtLoginAndWithdrawingItLetsTheLoginOn() throws Exception {
        AllinDemoActivity activity = loggedIn();
        // Taken before logout, because gameId() reads the current login's data.
        String gameId = gameId();
        logout();
        // The deletion is marked pending only after logout, so the next login is the one that
        // meets it.
        PlatformRoutes.submitDeletion(gameId);
        later();
        // This call is not wrapped in next, because its result only arrives after the tap on the
        // prompt below.
        AllinSDK.invoke("platform", "login", map("login_type", "visitor"));
        int logins = count(activity, "platform/login");
        // Tapping this view on the prompt withdraws the deletion; the last assertion confirms that
        // on the server.
        tap(activity, "kwai_oversea_logoff_account_quit_tv");
        assertEquals(1, await(activity, "platform/login", logins + 1).getInt("code"));
        assertFalse(PlatformRoutes.deletionSubmitted(gameId));
    }

    @Test
    public void logoffAccountAndSmsCodeNeedALogin() throws Exception {
        // Launched without a login, so both calls must answer PlatformCode.CODE_UN_LOGIN.
        AllinDemoActivity activity = launch();
        assertEquals(PlatformCode.CODE_UN_LOGIN, next(activity, "platform/logoffAccount",
                () -> AllinSDK.invoke("platform", "logoffAccount", null)).getInt("code"));
        assertEquals(PlatformCode.CODE_UN_LOGIN, next(activity, "platform/sendSmsCode",
                () -> AllinSDK.invoke("platform", "sendSmsCode", map("phone", "13800001234"))).getInt("code"));
    }

    @Test
    public void bindingAStoreAccountAndUnbindingIt() throws Exception {
        AllinDemoActivity activity = loggedIn();
        JSONObject bind = next(activity, "platform/bindAccount",
                () -> AllinSDK.invoke("platform", "bindAccount", map("login_type", "taptap")));
        assertEquals(bind.toString(), 1, bind.getInt("code"));
        later();
        // A second bind of the same store login type answers 10005 instead of 1.
        assertEquals(10005, next(activity, "platform/bindAccount",
                () -> AllinSDK.invoke("platform", "bindAccount", map("login_type", "taptap"))).getInt("code"));
        later();
        JSONObject unbind = next(activity, "platform/unbindAccount",
                () -> AllinSDK.invoke("platform", "unbindAccount", map("login_type", "taptap")));
        assertEquals(unbind.toString(), 1, unbind.getInt("code"));
    }

    @Test
    public void phoneBindDrawnByTheGameChecksPhoneAndCode() throws Exception {
        AllinDemoActivity activity = loggedIn();
        // An empty phone is refused with 10052; a code of " 1" for a valid-looking number is
        // refused with 10053.
        assertEquals(10052, next(activity, "platform/sendSmsCode",
                () -> AllinSDK.invoke("platform", "sendSmsCode", map("phone", ""))).getInt("code"));
        later();
        assertEquals(10053, next(activity, "platform/verifyCodeAndBindAccount",
                () -> AllinSDK.invoke("platform", "verifyCodeAndBindAccount", map("phone", "13800005678", "code", " 1"))).getInt("code"));
        later();
        // After this send, smsCodeOf reads back from the server the code it issued for the number,
        // so the bind below uses a real code.
        JSONObject sent = next(activity, "platform/sendSmsCode",
                () -> AllinSDK.invoke("platform", "sendSmsCode", map("phone", "13800005678")));
        assertEquals(sent.toString(), 1, sent.getInt("code"));
        later();
        JSONObject bound = next(activity, "platform/verifyCodeAndBindAccount", () -> AllinSDK.invoke("platform",
                "verifyCodeAndBindAccount", map("phone", "13800005678", "code", PlatformRoutes.smsCodeOf("13800005678"))));
        assertEquals(bound.toString(), 1, bound.getInt("code"));
    }

    @Test
    public void accountScreensOpen() throws Exception {
        AllinDemoActivity activity = loggedIn();
        AllinSDK.invoke("platform", "showAccountManager", null);
        // shown finds the bind list by its resource name once the account manager has drawn it.
        assertNotNull(shown(activity, "lv_bind_account"));
        // hasUserCenter answers through the invoke's return value rather than through a result on
        // the activity.
        assertEquals(Boolean.TRUE, AllinSDK.invoke("platform", "hasUserCenter", null));
        AllinSDK.invoke("platform", "openUserCenter", null);
        // pages lists every loaded URL, so a failure message shows what was actually open.
        assertTrue(pages(activity), pages(activity).contains("/sdk-web-h5/pc/userCenter/v2"));
        // Its certification action takes the token as the page's URL gives it ("t+1%") and answers.
        AllinWebView center = new AllinWebView(activity);
        new OpenCertificationAction().execute(center,
                Uri.parse("jsbridge://toggleAppSwitch?action=auth&game_id=7&game_token=t%2B1%25&callback=cb"));
        // The callback named in the URL is called with a JSON object whose code is 1.
        assertTrue(shadowOf(center.getWebView()).getLastEvaluatedJavascript().startsWith("javascript:cb({\"code\":1"));
        // While logged in, logoffAccount opens the deletion page instead of answering at once.
        AllinSDK.invoke("platform", "logoffAccount", null);
        assertTrue(pages(activity), pages(activity).contains("/sdk-web-h5/pc/logout?"));
        // The deletion page reports the deletion done through its bridge: it loads
        // jsbridge://logoutAccountResult, which the web view hands to its client.
        String gameId = gameId();
        // The deletion page is the web view whose last URL contains /pc/logout?; get() fails the
        // test if no such view exists.
        WebView page = webViews(activity).stream()
                .filter(v -> String.valueOf(shadowOf(v).getLastLoadedUrl()).contains("/pc/logout?")).findFirst().get();
        // The client's shouldOverrideUrlLoading is called directly with the bridge URL, and next
        // collects the logoffAccount result this causes.
        JSONObject logoff = next(activity, "platform/logoffAccount",
                () -> shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://logoutAccountResult"));
        assertEquals(logoff.toString(), 1, logoff.getInt("code"));
        // The page closes and the session ends.
        assertEquals(1, result(activity, "platform/logout").getInt("code"));
        assertFalse(AllinDataManager.getInstance().isLoginSuccess());
        assertFalse(pages(activity), pages(activity).contains("/pc/logout?"));
        // The server records the end of the session only after the client's request reaches it, so
        // the test polls with until before asserting.
        until(() -> PlatformRoutes.sessionEnded(gameId));
        assertTrue(PlatformRoutes.sessionEnded(gameId));
    }

    /** The addresses the shown web views loaded. */
    private static String pages(AllinDemoActivity activity) {
        // The URLs are joined with spaces into one string, so a single contains check and
        // assertion message covers all pages.
        StringBuilder pages = new StringBuilder();
        for (WebView view : webViews(activity)) {
            // A view that loaded nothing gives null, which StringBuilder appends as the text
            // "null".
            pages.append(shadowOf(view).getLastLoadedUrl()).append(' ');
        }
        return pages.toString();
    }

    private static List<WebView> webViews(AllinDemoActivity activity) {
        // idle runs before the walk, so views added by work already posted to the main thread are
        // in place.
        idle();
        List<WebView> views = new ArrayList<>();
        // Each root view added to the window manager is walked, so web views in dialog or popup
        // windows are found as well.
        for (View root : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            collectWebViews(root, views);
        }
        return views;
    }

    private static void collectWebViews(View view, List<WebView> views) {
        // WebView is itself a ViewGroup, so it is tested first and its children are never walked;
        // other groups are searched depth-first in child order.
        if (view instanceof WebView) {
            views.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWebViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    @Test
    public void scanningAnotherDevicesCodeAndAllowingItsLogin() throws Exception {
        AllinDemoActivity activity = loggedIn();
        // The camera permission is granted up front, so scanQRCode can go on to start the scanner.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AllinSDK.invoke("platform", "scanQRCode", null);
        idle();
        ShadowActivity shadow = shadowOf(activity);
        // The scanner is started for a result; its own intent is handed back with the scanned text
        // under codedContent.
        Intent scan = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "qr42;pc;1;2"));
        // Counted before the tap, so await waits for the confirm's result and not an earlier one.
        int before = count(activity, "platform/scanQRCode");
        tap(activity, "tv_qr_code_allow_login");
        assertEquals(1, await(activity, "platform/scanQRCode", before + 1).getInt("code"));
    }
}
