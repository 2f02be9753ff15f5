/*
 * Opens customer-service, feedback and VIP web pages inside the SDK's web-view container, and
 * keeps a login passport for them. Both show methods read their URL from the listener's config
 * JSON, then fetch or reuse a passport on a worker thread, and open the page on the UI thread once
 * it is ready. The passport request and the page's cookies share state through WebCookieManager.
 * One of the init overloads must run before any URL lookup, because the config is read through the
 * stored listener.
 */
package com.teltatra.sdk.allin.plugin.kscustomerservice;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiOKHttpManager;
import com.teltatra.sdk.allin.base.allinbase.notch.strategy.NotchViewStrategy;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Call;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Request;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Response;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.ResponseBody;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.container.ContainerType;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.ContainerObserverProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebChromeClientProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.SimpleTitleBarWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.TitleBarConfig;
import com.teltatra.sdk.allin.plugin.customerservice.AbsCustomerService;
import com.teltatra.sdk.allin.plugin.customerservice.CustomerApiProxy;
import com.teltatra.sdk.allin.plugin.customerservice.CustomerInitConfig;
import com.teltatra.sdk.allin.plugin.customerservice.IServiceListener;
import com.teltatra.sdk.allin.plugin.kscustomerservice.listener.OnPassportCallback;
import com.teltatra.sdk.allin.plugin.kscustomerservice.model.PassportInfo;
import com.teltatra.sdk.allin.plugin.kscustomerservice.util.FilePicker;
import com.teltatra.sdk.allin.plugin.kscustomerservice.webview.VipCustomerServerWebView;
import com.teltatra.sdk.allin.plugin.kscustomerservice.webview.WebCookieManager;
import com.teltatra.sdk.allin.plugin.kscustomerservice.webview.bridges.CustomFeedbackBridge;
import com.teltatra.sdk.allin.plugin.kscustomerservice.webview.bridges.FeedBackLogBridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KWCustomerService extends AbsCustomerService {

    private static final String BIZ_NAME_VIP = "vip_customer_service";
    private String customerFeedbackUrl = "";
    private String customerServiceUrl = "";

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile KWCustomerService instance;
    /**
     * Static, so every instance shares it; getConfigAsJsonObject dereferences it with no null
     * check.
     */
    private static IServiceListener serviceListener;
    /**
     * The last game id, game token and user id seen by isPassportExpired, used to decide whether
     * the stored passport can be reused.
     */
    private String cachedGameId = "";
    private String cachedGameToken = "";
    private String cachedUid = "";

    /**
     * Returns the single lazily created instance; the second null check inside the lock stops two
     * threads from each creating one.
     */
    public static KWCustomerService getInstance() {
        if (instance == null) {
            synchronized (KWCustomerService.class) {
                if (instance == null) {
                    instance = new KWCustomerService();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application application, String runtimePath, IServiceListener listener) {
        serviceListener = listener;
    }

    @Override
    public void init(Application application, CustomerInitConfig config, IServiceListener listener) {
        CustomerApiProxy.setContext(application);
        CustomerApiProxy.setInitConfig(config);
        serviceListener = listener;
    }

    public IServiceListener getServiceListener() {
        return serviceListener;
    }

    @Override
    public boolean isSupportCustomServicePage() {
        return !TextUtils.isEmpty(getCustomServiceUrl());
    }

    @Override
    public boolean showCustomServicePage(JSONObject json) {
        String url = getCustomServiceUrl();
        if (TextUtils.isEmpty(url)) {
            Flog.e(TAG, "failed to showCustomServicePage, url cannot be empty");
            return false;
        }
        final JSONObject cookies;
        // A missing or non-object "cookies" entry, or a null json, all end up as an empty object,
        // so the lambda always gets a non-null cookie source.
        if (json != null) {
            cookies = json.optJSONObject("cookies");
        } else {
            cookies = new JSONObject();
        }
        JSONObject cookiesJson;
        if (cookies != null) {
            cookiesJson = cookies;
        } else {
            cookiesJson = new JSONObject();
        }
        requestPassportInfo(() -> openCustomerServerActivity(url, cookiesJson));
        return true;
    }

    /**
     * Starts from the default cookies and lets entries from json overwrite them by key. For
     * example, a default "sid" is replaced when json has "sid". optString turns non-string values
     * into their string form.
     */
    private HashMap<String, String> getCustomServiceCookies(JSONObject json) {
        // 获取默认的 cookie
        HashMap<String, String> cookies = WebCookieManager.getInstance().getDefaultWebCookie();
        // 从 json 里面取出返回的 cookie
        if (json != null && json.length() != 0) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                cookies.put(key, json.optString(key));
            }
        }

        return cookies;
    }

    @Override
    public boolean showCustomerFeedbackPage(JSONObject json) {
        String url = getCustomFeedbackUrl();
        if (TextUtils.isEmpty(url)) {
            Flog.e(TAG, "failed to showCustomerFeedbackPage, url cannot be empty");
            return false;
        }
        final JSONObject cookies = json != null ? json.optJSONObject("cookies") : null;
        JSONObject cookieJson = cookies == null ? new JSONObject() : cookies;
        requestPassportInfo(() -> openCustomerServerActivity(url, cookieJson));
        return true;
    }

    private void openCustomerServerActivity(String url, JSONObject json) {
        // Builds an activity-container page with orientation 1. File chooser requests and activity
        // results are both routed to FilePicker, which shows the image picker and then receives
        // the picked result. The two bridges and the merged cookies are attached before the page
        // loads.
        WebViewConfig windowConfig = new WebViewConfig()
                .setUrl(url)
                .setScreenOrientation(1)
                .setContainerType(ContainerType.ACTIVITY)
                .setNotchStrategy(new NotchViewStrategy(0))
                .setContainerObserver(new ContainerObserverProxy() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        FilePicker.ins().onActivityResult(requestCode, resultCode, data);
                    }
                })
                .setWebChromeClient(new WebChromeClientProxy() {
                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
                        FilePicker.ins().showImagePickerV5(activity, filePathCallback);
                        return true;
                    }
                })
                .addBridge(new CustomFeedbackBridge())
                .addBridge(new FeedBackLogBridge())
                .addCookies(getCustomServiceCookies(json));
        TitleBarConfig styleableConfig = new TitleBarConfig()
                .setTitleBarCoveringWebView(false);
        // The page is attached to whichever activity the lifecycle manager last recorded.
        Activity lastActivity = ActivityLifeCycleManager.ins().getLastActivity();

        SimpleTitleBarWebView view = new SimpleTitleBarWebView(lastActivity, windowConfig, styleableConfig);
        AllinWebViewManager.getInstance().openWebView(lastActivity, view);
    }

    /**
     * Builds a JSON object of the form {"has_new": hasNew}; a put failure is only logged, and an
     * empty object is returned.
     */
    private JSONObject getCallbackObj(boolean hasNew) {
        JSONObject object = new JSONObject();
        try {
            object.put("has_new", hasNew);
        } catch (JSONException e) {
            Flog.d(TAG, "数据解析异常");
        }
        return object;
    }

    @Override
    public void updateUserInfo(String roleName, String playerId, String role_level) {

    }

    @Override
    public void resetUserInfo() {

    }

    @Override
    public void preRequestPassport() {
        requestPassportInfo(null);
    }

    /**
     * Not a pure check: when any of the three values differs from the cached ones, it stores the
     * new values and reports true. A later call with the same values then reports false.
     */
    private boolean isPassportExpired(String gameId, String gameToken, String uid) {
        if (TextUtils.equals(cachedGameId, gameId) && TextUtils.equals(cachedGameToken, gameToken) && TextUtils.equals(cachedUid, uid)) {
            return false;
        }
        cachedGameId = gameId;
        cachedGameToken = gameToken;
        cachedUid = uid;
        return true;
    }

    /**
     * Valid means WebCookieManager holds a passport that is non-null and not empty.
     */
    private boolean isPassportValid() {
        PassportInfo passportInfo = WebCookieManager.getInstance().getPassportInfo();
        return passportInfo != null && !passportInfo.isEmpty();
    }

    /**
     * Runs entirely on a worker thread and reports back on the UI thread. For appId "a1" and uid
     * "42", the path added to the host is "/passport/token?app_id=a1&game_uid=42". The game token
     * and game id travel as headers instead.
     */
    private void requestPassportInfo(OnPassportCallback callback) {
        ThreadUtil.execute(() -> {
            String host = CustomerApiProxy.getHost();
            String gameId = CustomerApiProxy.getGameId();
            String gameToken = CustomerApiProxy.getGameToken();
            String appId = CustomerApiProxy.getAppId();
            String uid = CustomerApiProxy.getUserId();
            String realUrl = host + "/passport/token?app_id=" + appId + "&game_uid=" + uid;
            // 缓存数据，如果参数相同，那么不请求数据
            if (!isPassportExpired(gameId, gameToken, uid) && isPassportValid()) {
                Flog.d(TAG, "requestPassportInfo: 使用缓存数据");
                ThreadUtil.executeUI(() -> {
                    if (callback != null) {
                        callback.onFinish();
                    }
                });
                return;
            }
            // Old cookies are cleared before the request, so a failed fetch does not leave the
            // previous user's passport in place.
            WebCookieManager.getInstance().clear();
            Flog.d(TAG, "requestPassportInfo: host = " + host + ", gameId = " + gameId
                    + ", appId = " + appId + ", uid = " + uid);
            PassportInfo passportInfo = new PassportInfo();
            // build a new request
            Request.Builder requestBuild = KwaiOKHttpManager.getDefaultRequestBuild();
            requestBuild.get().url(realUrl);
            // Any network or JSON error is only logged, and the flow carries on with whatever
            // fields were set before the error.
            try {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("game_token", gameToken);
                extraHeaders.put("game_id", gameId);
                Call call = KwaiOKHttpManager.ins().createOKHttpClient(extraHeaders).newCall(requestBuild.build());
                Response response = call.execute();
                // A non-2xx response, an empty body, or missing keys leave those PassportInfo
                // fields unset, or set to empty strings by optString.
                if (response != null && response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String bodyJsonStr = body.string();
                        if (!TextUtils.isEmpty(bodyJsonStr)) {
                            JSONObject object = new JSONObject(bodyJsonStr);
                            passportInfo.setServiceToken(object.optString("service_token"));
                            passportInfo.setSid(object.optString("sid"));
                            passportInfo.setUserId(object.optString("uid"));
                            passportInfo.setSsecurity(object.optString("ssecurity"));
                        }
                    }
                }
            } catch (Exception e) {
                Flog.e(TAG, Log.getStackTraceString(e));
            }
            // Always stored, even when blank, and the callback always fires. So the page still
            // opens without a passport, and isPassportValid then decides whether the next call
            // fetches again.
            WebCookieManager.getInstance().setPassportInfo(passportInfo);
            ThreadUtil.executeUI(() -> {
                if (callback != null) {
                    callback.onFinish();
                }
            });
        });

    }

    @Override
    public Object event(String key, Object... args) {
        switch (key) {
            case "getUrl":
                return getCustomServiceUrl();
            case "getEnv":
                return "1";
        }
        return "";
    }

    @Override
    public void showVipCustomServiceApi(String url) {
        // Posted to the UI thread, so it can be called from any thread; the URL is used as given,
        // with no passport step.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // A full-screen dialog with orientation 3, tagged with BIZ_NAME_VIP and shown
                // without a title bar.
                WebViewConfig config = new WebViewConfig()
                        .setTag(BIZ_NAME_VIP)
                        .setContainerType(ContainerType.DIALOG_FULL_SCREEN)
                        .setUrl(url)
                        .setScreenOrientation(3);
                TitleBarConfig styleableConfig = new TitleBarConfig().setTitleBarEnabled(false);
                Activity lastActivity = ActivityLifeCycleManager.ins().getLastActivity();
                VipCustomerServerWebView vipCustomerServerWebView = new VipCustomerServerWebView(lastActivity, config, styleableConfig);
                AllinWebViewManager.getInstance().openWebView(lastActivity, vipCustomerServerWebView);
            }
        });
    }

    private String getCustomServiceUrl() {
        // The URL is cached once it is non-empty. While it stays empty, for example when the
        // config is missing or has neither key, each call parses the config again.
        if (TextUtils.isEmpty(customerServiceUrl)) {
            JSONObject configJson = getConfigAsJsonObject();
            if (configJson != null) {
                // "new_customer_service_url" wins when present; otherwise "customer_service_url"
                // is used. optString returns "" for a missing key.
                String url = configJson.optString("new_customer_service_url");
                if (!TextUtils.isEmpty(url)) {
                    customerServiceUrl = url;
                } else {
                    customerServiceUrl = configJson.optString("customer_service_url");
                }
            } else {
                Flog.e(TAG, "configAsJsonObject is null");
            }
        }
        return customerServiceUrl;
    }

    private String getCustomFeedbackUrl() {
        // Cached the same way as the service URL, but read from the single key
        // "customer_feedback_url".
        if (TextUtils.isEmpty(customerFeedbackUrl)) {
            JSONObject configJson = getConfigAsJsonObject();
            if (configJson != null) {
                customerFeedbackUrl = configJson.optString("customer_feedback_url");
            } else {
                Flog.e(TAG, "configAsJsonObject is null");
            }
        }
        return customerFeedbackUrl;
    }

    private static JSONObject getConfigAsJsonObject() {
        // onGetConfig is called twice, once for the check and once for parsing. A config that is
        // not valid JSON is logged and gives null.
        if (!TextUtils.isEmpty(serviceListener.onGetConfig())) {
            try {
                return new JSONObject(serviceListener.onGetConfig());
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
        }
        return null;
    }

    public static final String TAG = "KsCustomerService";
}
