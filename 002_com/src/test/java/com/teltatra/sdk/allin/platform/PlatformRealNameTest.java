/*
 * Runs platform/login on a server told to require the real name, so every login is held by the
 * certification form. The adult identity lets the login answer 1, while the minor identity
 * triggers the play-limit reminder, whose OK answers 10036 and leaves nobody logged in. The server
 * setting is turned back off in finally, because the server and its routes are shared with other
 * test classes.
 */
package com.teltatra.sdk.allin.platform;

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

import stubs.server.routes.PlatformRoutes;

import static com.teltatra.sdk.allin.platform.PlatformTestSupport.*;
import static org.junit.Assert.assertEquals;

/**
 * The real-name check and the anti-addiction check after platform/login, on a server that
 * requires the real name: the certification form, then a certified minor's play limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ShadowNativeActivity.class, ShadowSimulatorChecker.class},
        instrumentedPackages = "com.teltatra.sdk.allin.plugin.simulator_checker")
public class PlatformRealNameTest {

    @BeforeClass
    public static void startServer() {
        // Started for the server routes; the test talks to them only through PlatformRoutes.
        AllinTestServer.start();
    }

    @Test
    public void theRealNameFormCertifiesAnAdultAndAMinorIsStoppedByThePlayLimit() throws Exception {
        // Set before launch, so the requirement is already in force for the first login.
        PlatformRoutes.requireRealName(true);
        try {
            AllinDemoActivity activity = launch();
            // The visitor login is turned on in the properties after launch and before the first
            // login.
            AllinDataManager.getInstance().getAllinProperties().setProperty("kwai_tourist_allow", "true");
            // The login shows the certification form instead of answering.
            AllinSDK.invoke("platform", "login", map("login_type", "visitor"));
            type(activity, "cer_name_input_edt", "Li Lei");
            type(activity, "cer_id_input_edt", "110101199001011234");
            // Submitting the first identity lets the held login finish with 1.
            JSONObject adult = next(activity, "platform/login", () -> click(activity, "submit_certification_btn"));
            assertEquals(adult.toString(), 1, adult.getInt("code"));

            later();
            logout();
            later();
            // After a logout, a second account logs in through the store type and meets the form
            // again.
            AllinSDK.invoke("platform", "login", map("login_type", "taptap"));
            type(activity, "cer_name_input_edt", "Han Meimei");
            type(activity, "cer_id_input_edt", "11010120200101123X");
            // This submit leads to the play-limit reminder, not to an answer.
            tap(activity, "submit_certification_btn");
            // The play limit's reminder blocks the game: OK logs the new account out.
            JSONObject minor = next(activity, "platform/login", () -> click(activity, "tv_dialog_ok"));
            // The blocked login answers 10036.
            assertEquals(minor.toString(), 10036, minor.getInt("code"));
            // The new account is not left logged in.
            assertEquals(false, AllinDataManager.getInstance().isLoginSuccess());
        } finally {
            PlatformRoutes.requireRealName(false);
        }
    }

    // Rethrows tap's checked exceptions as an AssertionError, so a tap can run inside a next
    // action.
    private static void click(AllinDemoActivity activity, String idName) {
        try {
            tap(activity, idName);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
