/*
 * Drives the login flows a game starts with AllinSDK.invoke("platform", "login", ...) and checks
 * the code, user id, token and login type reported to the demo activity. All tests share one local
 * server, started once for the class. Panel flows type into and tap views found by resource name,
 * and next wraps whichever action should produce the login result. Expected tokens and SMS codes
 * are read back from PlatformRoutes, so each check ties the client's answer to what the server
 * issued. Config changes are made inside the tests that need them, and the ban is lifted in
 * finally so it does not carry over to other tests on the same server.
 */
package com.teltatra.sdk.allin.platform;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;

import stubs.server.LocalServer;
import stubs.server.routes.PlatformRoutes;

import static com.teltatra.sdk.allin.platform.PlatformTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * platform/login as the game calls it: AllinSDK.invoke("platform", "login", ...) through
 * PlatformWrapper, PlatformKS and the account channel's panel, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ShadowNativeActivity.class, ShadowSimulatorChecker.class},
        instrumentedPackages = "com.teltatra.sdk.allin.plugin.simulator_checker")
public class PlatformLoginTest {

    // Set once in startServer; the carrier test reads its recorded requests.
    private static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = AllinTestServer.start();
    }

    @Test
    public void phoneAndSmsCodeOnThePanelLogIn() throws Exception {
        AllinDemoActivity activity = launch();
        // Init must have reported success before the panel is driven.
        assertEquals(1, result(activity, "platform/init").getInt("code"));
        AllinSDK.invoke("platform", "login", null);
        type(activity, "edt_input_phone_number", "13800001234");
        tap(activity, "tv_get_security_code_btn");
        // The code goes in once the send succeeded (its countdown disables the button): a
        // successful send clears the field.
        View getCode = shown(activity, "tv_get_security_code_btn");
        until(() -> !getCode.isEnabled());
        type(activity, "edt_input_security_code", PlatformRoutes.smsCodeOf("13800001234"));
        tap(activity, "iv_check_privacy");
        // tap throws a checked exception, which the action passed to next may not throw, so it is
        // rethrown as an AssertionError; click below does the same.
        JSONObject login = next(activity, "platform/login", () -> {
            try {
                tap(activity, "tv_sub_input_phone_login_btn");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(login.toString(), 1, login.getInt("code"));
        JSONObject data = login.getJSONObject("data");
        // The reported user id must match the one the SDK stored, and the token must be the one
        // the server issued for that id.
        assertEquals(AllinDataManager.getInstance().getUserData().getSdkUserId(), data.getString("sdkUserId"));
        assertEquals(PlatformRoutes.tokenOf(data.getString("sdkUserId")), data.getString("sdkToken"));
        assertEquals("phone", data.getString("loginType"));
    }

    @Test
    public void carrierOneTapShowsTheMaskedNumberAndLogsInWithTheCarriersToken() throws Exception {
        // A phone with a China Mobile SIM; the developer config holds the carrier's app id and key.
        ShadowTelephonyManager sim = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        sim.setSimOperator("46000");
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        AllinDemoActivity activity = launch();
        // The carrier config is set on the live properties after launch and before login is
        // invoked.
        AllinDataManager.getInstance().getAllinProperties().setProperty("telecom_operator_config",
                "{\"cmcc\":{\"app_id\":\"300012\",\"app_key\":\"key12\"}}");
        AllinSDK.invoke("platform", "login", null);
        // The panel shows the carrier's number with its middle four digits masked.
        assertEquals("138****5678", ((TextView) shown(activity, "tv_phone_quick_phone_num")).getText().toString());
        tap(activity, "iv_check_privacy");
        JSONObject login = next(activity, "platform/login", () -> click(activity, "tv_phone_quick_login_btn"));
        assertEquals(login.toString(), 1, login.getInt("code"));
        JSONObject data = login.getJSONObject("data");
        assertEquals(PlatformRoutes.tokenOf(data.getString("sdkUserId")), data.getString("sdkToken"));
        assertEquals("phone", data.getString("loginType"));
        // The passport got the carrier's token (read from a copy: the SDK's reports may still arrive).
        assertTrue(new ArrayList<>(server.requests()).stream().anyMatch(r -> r.path.endsWith("/mobile-auth/china-mobile")
                && "cmcc-token-300012".equals(r.param("token"))));
    }

    @Test
    public void closingThePanelAnswers10001AndARepeatTapIsDropped() throws Exception {
        AllinDemoActivity activity = launch();
        AllinSDK.invoke("platform", "login", null);
        // A second login while the panel is still open must not add a result, as the count check
        // below confirms.
        AllinSDK.invoke("platform", "login", null);
        tap(activity, "iv_login_panel_close_btn");
        assertEquals(10001, result(activity, "platform/login").getInt("code"));
        assertEquals(1, count(activity, "platform/login"));
        // shown returns null once the panel's close button is gone.
        assertNull(shown(activity, "iv_login_panel_close_btn"));
    }

    @Test
    public void visitorLoginThenACachedTokenLogsInWithoutThePanel() throws Exception {
        AllinDemoActivity activity = launch();
        JSONObject visitor = visitorLogin(activity);
        assertEquals(visitor.toString(), 1, visitor.getInt("code"));
        assertEquals("visitor", visitor.getJSONObject("data").getString("loginType"));
        // The channel asks the host for the store the game is published in.
        assertEquals(AllinDataManager.getInstance().getPublishAppMarket(), KSApiProxy.getPublishAppMarketChannel());

        // Waits between the visitor login and the next invoke, as the other back-to-back calls do.
        later();
        JSONObject silent = next(activity, "platform/login", () -> AllinSDK.invoke("platform", "login", null));
        assertEquals(silent.toString(), 1, silent.getInt("code"));
        // The same user id with no panel left open shows that the cached token was used.
        assertEquals(visitor.getJSONObject("data").getString("sdkUserId"), silent.getJSONObject("data").getString("sdkUserId"));
        assertNull(shown(activity, "iv_login_panel_close_btn"));
    }

    @Test
    public void storeLoginAnswersTheStoreAccount() throws Exception {
        AllinDemoActivity activity = launch();
        JSONObject login = next(activity, "platform/login",
                () -> AllinSDK.invoke("platform", "login", map("login_type", "taptap")));
        assertEquals(login.toString(), 1, login.getInt("code"));
        assertEquals("taptap", login.getJSONObject("data").getString("loginType"));
    }

    @Test
    public void userNameRegistrationLogsInAndTheNameAndPasswordLogInAgain() throws Exception {
        AllinDemoActivity activity = launch();
        // Turned on before the invoke, so the username panel is used.
        AllinDataManager.getInstance().getAllinProperties().setProperty("kwai_username_allow", "true");
        AllinSDK.invoke("platform", "login", map("login_type", "username"));
        tap(activity, "tv_register_account");
        type(activity, "et_register_username", "player01");
        type(activity, "et_register_password", "pass1234");
        type(activity, "et_register_password_again", "pass1234");
        tap(activity, "iv_check_privacy");
        // After this tap the screen shows the registered name, and btn_login logs that account in.
        tap(activity, "tv_username_login");
        assertEquals("player01", ((TextView) shown(activity, "tv_username")).getText().toString());
        JSONObject registered = next(activity, "platform/login", () -> click(activity, "btn_login"));
        assertEquals(registered.toString(), 1, registered.getInt("code"));
        assertEquals("username", registered.getJSONObject("data").getString("loginType"));

        later();
        // Logging out first makes the second username login go through the name and password
        // fields rather than the session still in place.
        logout();
        later();
        AllinSDK.invoke("platform", "login", map("login_type", "username"));
        type(activity, "et_username", "player01");
        type(activity, "et_password", "pass1234");
        tap(activity, "iv_check_privacy");
        JSONObject login = next(activity, "platform/login", () -> click(activity, "tv_username_login"));
        assertEquals(login.toString(), 1, login.getInt("code"));
        // The same user id shows the name and password reach the account created by registration.
        assertEquals(registered.getJSONObject("data").getString("sdkUserId"), login.getJSONObject("data").getString("sdkUserId"));
    }

    @Test
    public void aBannedAccountsSilentLoginShowsTheBanThenThePanel() throws Exception {
        AllinDemoActivity activity = launch();
        JSONObject visitor = visitorLogin(activity);
        // The user id is taken from the login result, because the ban is set on the server for
        // that id.
        String gameId = visitor.getJSONObject("data").getString("sdkUserId");
        PlatformRoutes.ban(gameId, true);
        try {
            later();
            // The silent login meets the ban and shows a dialog instead of answering.
            AllinSDK.invoke("platform", "login", null);
            assertTrue(((TextView) shown(activity, "base_dialog_message")).getText().toString().contains("banned"));
            // OK logs the banned account out and offers the panel for another account.
            int logins = count(activity, "platform/login");
            tap(activity, "base_dialog_positive_button");
            assertNotNull(shown(activity, "iv_login_panel_close_btn"));
            // The OK tap adds no login result; the panel is open for another account instead.
            assertEquals(logins, count(activity, "platform/login"));
            // Closing the panel ends the flow before finally lifts the ban.
            tap(activity, "iv_login_panel_close_btn");
        } finally {
            PlatformRoutes.ban(gameId, false);
        }
    }

    // Lets a tap run inside a lambda by rethrowing its checked exception as an AssertionError.
    private static void click(AllinDemoActivity activity, String idName) {
        try {
            tap(activity, idName);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
