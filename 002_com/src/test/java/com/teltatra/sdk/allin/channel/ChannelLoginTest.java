package com.teltatra.sdk.allin.channel;

import android.app.Activity;
import android.os.Looper;

import com.teltatra.sdk.allin.channel.ks.KSSDK;
import com.teltatra.sdk.allin.channel.ks.account.beans.BindResult;
import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;
import com.teltatra.sdk.allin.channel.ks.configs.KSConfig;
import com.teltatra.sdk.allin.channel.ks.interfaces.AccountListener;
import com.teltatra.sdk.allin.channel.ks.logoff.LogoffResult;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import stubs.server.LocalServer;
import stubs.server.routes.PlatformRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account channel's login through its own facade KSSDK, as PlatformKS joins it, against the
 * local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowNativeActivity.class)
public class ChannelLoginTest {
    private static LocalServer server;
    private final List<LoginResult> logins = new ArrayList<>();
    private final List<Integer> smsCodes = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void startServer() {
        server = AllinTestServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AllinDemoActivity.class).setup().get();
        Properties properties = new Properties();
        properties.setProperty("kwai_tourist_allow", "true");
        properties.setProperty("publish_app_market", "GW_TEST");
        KSConfig config = new KSConfig().setAppId("app1").setChannel("ks").setEnv("online")
                .setHost(server.baseUrl()).setHostH5(server.baseUrl()).setHostPassport(server.baseUrl())
                .setHostPay(server.baseUrl()).setConfigProperties(properties)
                .setDynamicParameterListener(new KSConfig.IDynamicParameterListener() {
                    @Override
                    public void invoke(String function, Object... parameter) {
                    }

                    @Override
                    public Object getParams(String parameter) {
                        return "getLoginHostActivity".equals(parameter) ? activity : null;
                    }
                });
        KSSDK.getIns().init(activity.getApplication(), config);
        KSSDK.getAccountManager().setAccountAuthListener(new AccountListener() {
            @Override
            public void onLoginResult(LoginResult result) {
                logins.add(result);
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onLogoffResult(LogoffResult result) {
            }

            @Override
            public void onBindResult(BindResult result) {
            }

            @Override
            public void onUnbindResult(BindResult result) {
            }

            @Override
            public void onSendSmsCodeResult(int code, String msg, JSONObject resultJO) {
                smsCodes.add(code);
            }

            @Override
            public void onBindPhoneResult(int code, String msg, JSONObject resultJO) {
            }
        });
        idle();
    }

    @Test
    public void visitorLoginAnswersTheServersAccount() throws Exception {
        KSSDK.getAccountManager().login(activity, "visitor");
        long end = System.currentTimeMillis() + 10000;
        while (logins.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("no login result", !logins.isEmpty());
        LoginResult result = logins.get(0);
        assertEquals(result.getMsg(), 1, result.getCode());
        String gameId = PlatformRoutes.gameIdOf("visitor:app1");
        assertEquals(gameId, result.getServerRawData().optString("game_id"));
        assertEquals(PlatformRoutes.tokenOf(gameId), result.getServerRawData().optString("game_token"));
    }

    @Test
    public void aCachedTokenLogsInSilentlyAndSmsNeedsALogin() throws Exception {
        KSSDK.getAccountManager().login(activity, "visitor");
        awaitLogins(1);
        KSSDK.getAccountManager().login(activity, null);
        awaitLogins(2);
        LoginResult silent = logins.get(1);
        assertEquals(silent.getMsg(), 1, silent.getCode());
        assertEquals(logins.get(0).getServerRawData().optString("game_id"), silent.getServerRawData().optString("game_id"));

        KSSDK.getAccountManager().logout(false);
        idle();
        KSSDK.getAccountManager().sendSmsCode("13800001234");
        idle();
        assertEquals(Integer.valueOf(10004), smsCodes.isEmpty() ? null : smsCodes.get(0));
    }

    private void awaitLogins(int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (logins.size() < count && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("no login result", logins.size() >= count);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
