package com.teltatra.sdk.allin.customerservice;

import android.os.Looper;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.views.webview.container.ContainerActivity;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.core.data.AllinSDKUserData;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.platform.ShadowSimulatorChecker;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import stubs.server.LocalServer;
import stubs.server.routes.CoreRoutes;

import static com.teltatra.sdk.allin.platform.PlatformTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customService module from the start: the pages named by the SDK server's global options open
 * after login, the VIP service is offered after a logged-in role update that the server confirms,
 * and pages are refused before login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ShadowNativeActivity.class, ShadowSimulatorChecker.class},
        instrumentedPackages = "com.teltatra.sdk.allin.plugin.simulator_checker")
public class CustomerServiceTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = AllinTestServer.start();
    }

    @Test
    public void pagesNamedByTheServersOptionsOpenAfterLogin() throws Exception {
        AllinDemoActivity activity = launch();
        assertEquals(1, visitorLogin(activity).getInt("code"));
        until(() -> AllinSDK.invokeBool("customService", "isSupportCustomServicePage", null));
        assertTrue(AllinSDK.invokeBool("customService", "isSupportCustomServicePage", null));

        AllinSDK.invoke("customService", "showCustomServicePage", new HashMap<>());
        WebView web = openedPage();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "/customer-service/index?"));
        // The page's bridges: the log upload answers the page's callback (with 2 at once, then
        // with the upload's result), the feedback link opens the feedback page from the options.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://feedbackLog?callback=onLog");
        until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"result\":1"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("\"result\":1"));
        assertEquals(1, next(activity, "customService/showCustomFeedbackPage",
                () -> shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://customFeedback")).getInt("code"));
        String linkedPage = shadowOf(openedPage()).getLastLoadedUrl();
        assertTrue(linkedPage, linkedPage.startsWith(server.baseUrl() + "/customer-service/feedback?"));

        later();
        assertEquals(1, next(activity, "customService/showCustomFeedbackPage",
                () -> AllinSDK.invoke("customService", "showCustomFeedbackPage", new HashMap<>())).getInt("code"));
        String feedbackPage = shadowOf(openedPage()).getLastLoadedUrl();
        assertTrue(feedbackPage, feedbackPage.startsWith(server.baseUrl() + "/customer-service/feedback?"));
    }

    @Test
    public void theFeedbackPageIsOfferedAsTheServersOptionsSay() throws Exception {
        CoreRoutes.setFeedbackEnable(false);
        try {
            launch();
            until(() -> Boolean.FALSE.equals(ConfigTask.getConfigByKey("feedback_enable")));
            assertFalse(feedbackOffered());
        } finally {
            CoreRoutes.setFeedbackEnable(true);
        }
        launch();
        until(CustomerServiceTest::feedbackOffered);
        assertTrue(feedbackOffered());
    }

    @Test
    public void vipServiceIsOfferedOnceTheServerConfirmsTheRole() throws Exception {
        AllinTestApp.launchAndAgree();
        AllinDataManager.getInstance().clear();
        assertFalse(AllinSDK.invokeBool("customService", "isVipCustomService", null));

        AllinSDKUserData user = new AllinSDKUserData();
        user.parseJson(new JSONObject("{\"game_id\":\"g42\",\"game_token\":\"t42\"}"));
        AllinDataManager.getInstance().updateUserData(user);
        AllinSDKGameData role = new AllinSDKGameData();
        role.roleId = "r7";
        role.updateTiming = "0";
        AllinDataManager.getInstance().updateGameData(role);
        KwaiEventBus.buildEvent().setTag("platform_role_update").post();

        boolean vip = false;
        for (int i = 0; i < 100 && !vip; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            vip = AllinSDK.invokeBool("customService", "isVipCustomService", null);
        }
        assertTrue(vip);
    }

    @Test
    public void pagesAreRefusedBeforeLogin() {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        AllinDataManager.getInstance().clear();
        AllinSDK.invoke("customService", "showCustomServicePage", new HashMap<>());
        assertTrue(activity.getResults().toString(), activity.getResults().toString().contains(
                "customService/showCustomServicePage {\"code\":70000,"));
    }

    private static boolean feedbackOffered() {
        return AllinSDK.invokeBool("customService", "isSupportCustomFeedbackPage", null);
    }

    /** The web view of the page the SDK started, once the passport has arrived. */
    private static WebView openedPage() throws Exception {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get()
                .getAllinWebView().getWebView();
    }
}
