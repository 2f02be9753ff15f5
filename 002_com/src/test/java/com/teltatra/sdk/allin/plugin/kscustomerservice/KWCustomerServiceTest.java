package com.teltatra.sdk.allin.plugin.kscustomerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.container.ContainerActivity;
import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.plugin.customerservice.CustomerInitConfig;
import com.teltatra.sdk.allin.plugin.customerservice.IServiceListener;
import com.teltatra.sdk.allin.plugin.customerservice.OnEvaluateJavascriptCallback;
import com.teltatra.sdk.allin.plugin.customerservice.TeltatraCustomerService;
import com.teltatra.sdk.allin.plugin.kscustomerservice.model.PassportInfo;
import com.teltatra.sdk.allin.plugin.kscustomerservice.webview.WebCookieManager;
import com.teltatra.sdk.allin.testing.AllinTestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LocalServer;

/**
 * Customer service through the facade: the in-house plugin is picked, the page URL comes from the
 * config, and opening the page first fetches the passport whose token becomes a web cookie; the
 * page's feedbackLog and customFeedback bridges reach the game's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class KWCustomerServiceTest {

    @Test
    public void pageFromConfigOpensAfterThePassportArrives() {
        LocalServer server = AllinTestServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLifeCycleManager.ins().setMainActivity(activity);
        String[] config = {""};
        List<String> asked = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("getAppId", "app1");
        params.put("getUserId", "u7");
        params.put("getGameToken", "tok");
        params.put("getGameId", "g7");
        TeltatraCustomerService service = new TeltatraCustomerService();
        service.init(RuntimeEnvironment.getApplication(),
                new CustomerInitConfig().setHost(server.baseUrl() + "/game").setDynamicParamListener(key -> {
                    asked.add(key);
                    return params.get(key);
                }),
                new IServiceListener() {
                    @Override
                    public void onMessageCountArrived(int totalUnreadCount) {
                    }

                    @Override
                    public void onZipLogs() {
                    }

                    @Override
                    public String onGetConfig() {
                        return config[0];
                    }

                    @Override
                    public Properties onGetProperties() {
                        return new Properties();
                    }

                    @Override
                    public void OnResult(int code, String message, JSONObject data) {
                    }

                    @Override
                    public void onUploadLog(OnEvaluateJavascriptCallback javascriptCallback) {
                        javascriptCallback.onEvaluateJavascript(new JSONObject(java.util.Collections.singletonMap("result", 1)));
                    }
                });
        assertFalse(service.isSupportCustomServicePage());
        config[0] = "{\"customer_service_url\":\"" + server.baseUrl() + "/cs\"}";
        assertTrue(service.isSupportCustomServicePage());
        assertEquals("1", service.event("getEnv"));

        assertTrue(service.showCustomServicePage(new JSONObject()));
        PluginTestSupport.await(() -> WebCookieManager.getInstance().getPassportInfo() != null);
        PassportInfo passport = WebCookieManager.getInstance().getPassportInfo();
        assertEquals("st-u7-tok", passport.getServiceToken());
        assertEquals("st-u7-tok", WebCookieManager.getInstance().getDefaultWebCookie().get(passport.getSid() + "_st"));

        // The page's bridges: the log upload answers the page's callback, the feedback link asks
        // the game to open its feedback.
        PluginTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        WebView web = page.getAllinWebView().getWebView();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://feedbackLog?callback=onLog");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onLog({\"result\":1})", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://customFeedback");
        assertTrue(asked.toString(), asked.contains("openFeedback"));
    }
}
