/*
 * Exercises the platform module's synchronous queries, role data, store review and exit view
 * through AllinSDK.invoke("platform", ...), against the shared local test server. Some jobs answer
 * with a return value (Booleans or a JSON string), and others answer through an event that next
 * waits for. The exit tests depend on the order of back-key presses: the first opens the SDK's
 * exit view and the second cancels it. They also depend on the flag set by setUseAllinExitDialog,
 * which the test turns back on after changing it.
 */
package com.teltatra.sdk.allin.platform;

import android.content.pm.PackageInfo;
import android.view.KeyEvent;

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

import static com.teltatra.sdk.allin.platform.PlatformTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The platform module's data, store review and exit jobs as the game reaches them,
 * AllinSDK.invoke("platform", ...), with PlatformKS as the start's sdk_list names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ShadowNativeActivity.class, ShadowSimulatorChecker.class},
        instrumentedPackages = "com.teltatra.sdk.allin.plugin.simulator_checker")
public class PlatformExitTest {

    @BeforeClass
    public static void startServer() {
        // The server is started for the routes the SDK calls, but the tests here never read its
        // requests, so it is not kept.
        AllinTestServer.start();
    }

    @Test
    public void accountDataRoleDataAndLoginTypes() throws Exception {
        AllinDemoActivity activity = launch();
        assertEquals(1, visitorLogin(activity).getInt("code"));
        String gameId = AllinDataManager.getInstance().getUserData().getSdkUserId();
        // The sync variant returns a JSON string rather than an answer event. It must name the
        // same sdkUserId as the logged-in user.
        assertEquals(gameId, new JSONObject(AllinSDK.invokeString("platform", "getAccountInfoSync", null)).getString("sdkUserId"));
        JSONObject info = next(activity, "platform/getAccountInfo", () -> AllinSDK.invoke("platform", "getAccountInfo", null));
        assertEquals(info.toString(), 1, info.getInt("code"));
        // The asynchronous info answer carries the same id under a different key, gameUserId.
        assertEquals(gameId, info.getJSONObject("data").getString("gameUserId"));

        AllinSDK.invoke("platform", "enterGame", map("roleId", "r1", "serverId", "s1"));
        // updateRoleData only adds the level; the role and server from enterGame must survive,
        // which the next three assertions check.
        AllinSDK.invoke("platform", "updateRoleData", map("level", "12"));
        assertEquals("r1", AllinDataManager.getInstance().getGameData().roleId);
        assertEquals("12", AllinDataManager.getInstance().getGameData().roleLevel);
        assertEquals("s1", AllinDataManager.getInstance().getGameData().serverId);

        JSONObject types = next(activity, "platform/getSupportLoginTypes",
                () -> AllinSDK.invoke("platform", "getSupportLoginTypes", null));
        String support = types.getJSONObject("data").getJSONArray("support_login_types").toString();
        // The support list is checked as raw JSON text for the quoted type names, so their order
        // does not matter.
        assertTrue(support, support.contains("\"phone\"") && support.contains("\"visitor\"") && support.contains("\"taptap\""));
        assertEquals(Boolean.TRUE, AllinSDK.invoke("platform", "isSupportLoginType", map("login_type", "taptap")));
        // A type missing from the support list answers FALSE rather than an error code.
        assertEquals(Boolean.FALSE, AllinSDK.invoke("platform", "isSupportLoginType", map("login_type", "wechat")));
        assertEquals(Boolean.TRUE, AllinSDK.invoke("platform", "hasLogout", null));
        assertEquals(Boolean.TRUE, AllinSDK.invoke("platform", "isSupportAppReview", null));
        // setLang is only called, with nothing to check afterwards; the test passes as long as it
        // does not throw.
        AllinSDK.invoke("platform", "setLang", map("lang", "zh"));
    }

    @Test
    public void openReviewSignsInToTheStoreAndOpensItsPage() throws Exception {
        AllinDemoActivity activity = launch();
        // With no store app installed, openReview answers 20053.
        assertEquals(20053, next(activity, "platform/openReview", () -> AllinSDK.invoke("platform", "openReview", null)).getInt("code"));
        PackageInfo store = new PackageInfo();
        store.packageName = "com.taptap";
        // Installing a package under the store's name through the package manager shadow is what
        // lets the second attempt proceed.
        shadowOf(activity.getPackageManager()).installPackage(store);
        // later() separates the two openReview calls, so the second is not judged against the
        // first.
        later();
        JSONObject review = next(activity, "platform/openReview", () -> AllinSDK.invoke("platform", "openReview", null));
        assertEquals(review.toString(), 1, review.getInt("code"));
    }

    @Test
    public void backKeyOpensTheExitViewAndBackAgainCancels() throws Exception {
        AllinDemoActivity activity = launch();
        // The first back press is consumed (TRUE) and shows the exit view, found by its OK button.
        assertEquals(Boolean.TRUE, AllinSDK.invoke("platform", "onKeyDown", map("keyCode", KeyEvent.KEYCODE_BACK)));
        assertNotNull(shown(activity, "allin_btn_ok"));
        JSONObject exit = next(activity, "platform/exit",
                () -> AllinSDK.invoke("platform", "onKeyDown", map("keyCode", KeyEvent.KEYCODE_BACK)));
        // A second back press while the view is open closes it and answers the exit as
        // CODE_USER_CANCEL.
        assertEquals(PlatformCode.CODE_USER_CANCEL, exit.getInt("code"));

        // Without the SDK's exit dialog the back key is the game's.
        AllinSDK.invoke("platform", "setUseAllinExitDialog", map("useAllinExit", false));
        // With the SDK's exit dialog turned off, onKeyDown answers FALSE and leaves the key to the
        // game.
        assertEquals(Boolean.FALSE, AllinSDK.invoke("platform", "onKeyDown", map("keyCode", KeyEvent.KEYCODE_BACK)));
        // The flag is turned back on so that anything run after this test sees the exit view
        // again.
        AllinSDK.invoke("platform", "setUseAllinExitDialog", map("useAllinExit", true));
    }

    @Test
    public void confirmingTheExitViewAnswersSuccess() throws Exception {
        AllinDemoActivity activity = launch();
        // exit shows the view and answers nothing until a button is pressed.
        AllinSDK.invoke("platform", "exit", null);
        // tap can throw checked exceptions, which the lambda cannot, so they are rethrown as an
        // AssertionError to fail the test.
        JSONObject exit = next(activity, "platform/exit", () -> {
            try {
                tap(activity, "allin_btn_ok");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(1, exit.getInt("code"));
    }
}
