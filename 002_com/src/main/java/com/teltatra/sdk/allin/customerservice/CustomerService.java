/*
 * Connects the game SDK to a customer-service component: it sets up the underlying
 * TeltatraCustomerService, passes SDK events to it, and decides which customer-service, feedback
 * or VIP web page to open. init builds a config whose listener answers the web side's questions by
 * key. It also registers a second listener that routes unread counts, log uploads and results back
 * into the SDK. Later it subscribes to login, logout, push and role-update events on the event
 * bus. Public page methods share the same pattern: a fast-click guard, login and region checks,
 * analytics reports, then opening the page. Failures are reported through the wrapper callback
 * with codes 70000 to 70002.
 */
package com.teltatra.sdk.allin.customerservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickUtils;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.allin.log.LogReportManager;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.customerservice.net.VipInfoRequest;
import com.teltatra.sdk.allin.customerservice.net.VipInfoResponse;
import com.teltatra.sdk.allin.customservice.CustomerCallback;
import com.teltatra.sdk.allin.customservice.CustomerServiceTemplate;
import com.teltatra.sdk.allin.plugin.customerservice.CustomerInitConfig;
import com.teltatra.sdk.allin.plugin.customerservice.IServiceListener;
import com.teltatra.sdk.allin.plugin.customerservice.OnEvaluateJavascriptCallback;
import com.teltatra.sdk.allin.plugin.customerservice.TeltatraCustomerService;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance. It holds VIP state between a role update and
 * the later VIP page calls.
 */
public class CustomerService extends CustomerServiceTemplate {
    private static final String TAG = "CustomerService";

    /**
     * Tag that onZipLogs posts with no data. The event handler in registerEvents has no case for
     * it, so this class ignores its own post.
     */
    public static final String EVENT_ZIP_LOGS = "zip_logs";

    /**
     * Receives every display, user-info and event call. It is created in the constructor, but init
     * must run before it is used.
     */
    private final TeltatraCustomerService customerServiceImpl;

    /**
     * Written only by the requestGMVipService response callbacks. It can still hold a rejected URL
     * while the switch is false, which is why showVipCustomServiceApi checks the scheme again.
     */
    private String h5VipUrl = "";
    /**
     * Starts false, so isVipCustomService answers false until a role-update request succeeds with
     * an http or https URL.
     */
    private boolean h5VipSwitch = false;

    private CustomerService() {
        customerServiceImpl = new TeltatraCustomerService();
    }

    /**
     * Holder idiom: the JVM creates INS when Holder is first loaded, which is on the first
     * getInstance call. Class initialization makes that creation happen only once across threads.
     */
    private static class Holder {
        private static final CustomerService INS = new CustomerService();
    }

    public static CustomerService getInstance() {
        return Holder.INS;
    }

    @Override
    public void attachBaseContext(Context context, String version) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * This name and getVersion are passed to every Reporter.report call in this class as the
     * component identity.
     */
    @Override
    public String getName() {
        return "comp-customerservice";
    }

    @Override
    public String getVersion() {
        return "3.7.40";
    }

    /**
     * Must run before any page method: it hands the implementation its host, root directory and
     * both listeners, then subscribes to SDK events. Calling it twice would register the event
     * handler twice.
     */
    @Override
    public void init() {
        super.init();
        Application application = (Application) AllinBaseManager.getInstance().getContext().getApplicationContext();

        // 初始化配置
        CustomerInitConfig config = new CustomerInitConfig().setHost(AllinHostConstant.getINS().getHostGame())
                .setRootDir(AllinBaseManager.getInstance().getAllinRootDir()).setDynamicParamListener(new CustomerInitConfig.IDynamicParamListener() {
                    @Override
                    public Object getParam(String key) {
                        // Values are read when the web side asks, so user fields reflect the
                        // current login. For example, a uid of 123 comes back as the string "123".
                        // Any key not listed here returns null.
                        switch (key) {
                            case "openFeedback":
                                // This goes through the same fast-click, login, region and new-URL
                                // checks as a direct call, and the outcome reaches the game only
                                // through the wrapper callback. The page gets an empty map, as
                                // AllinSDK.invoke hands for null params. The web side always gets
                                // null back.
                                showCustomFeedbackPage(new HashMap<String, Object>());
                                return null;
                            case "getAppId":
                                return AllinDataManager.getInstance().getAppId();
                            case "getUserId":
                                return String.valueOf(AllinDataManager.getInstance().getUserData().getUid());
                            case "getGameToken":
                                return AllinDataManager.getInstance().getUserData().getSdkToken();
                            case "getGameId":
                                return AllinDataManager.getInstance().getUserData().getSdkUserId();
                            case "getLanguage":
                                return AllinSystemUtils.getAcceptLanguage(true);
                            default:
                                return null;
                        }
                    }
                });

        // Callbacks from the implementation back into the SDK: unread counts to the game, log
        // zipping and uploading, and config and properties on demand.
        final IServiceListener listener = new IServiceListener() {
            /**
             * 消息条数
             * @param totalUnreadCount
             */
            @Override
            public void onMessageCountArrived(int totalUnreadCount) {
                // A count of 3 is sent to the game as {"unreadCount":3}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("unreadCount", totalUnreadCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CustomerCallback.getInstance().unreadCountCallback(jsonObject);
            }

            @Override
            public void onZipLogs() {
                KwaiEventBus.buildEvent().setTag(EVENT_ZIP_LOGS).post();
            }

            @Override
            public String onGetConfig() {
                // Returns the current config as a JSON string each time it is asked, not a copy
                // taken at init.
                return ConfigTask.getConfigAsJSONString();
            }

            @Override
            public Properties onGetProperties() {
                return AllinDataManager.getInstance().getAllinProperties();
            }

            @Override
            public void OnResult(int code, String message, JSONObject data) {
                // Every result, whatever its code, reaches the game under the single method name
                // onCustomFeedbackHasNew.
                BaseWrapperManager.getInstance().wrapperCallback("customService", "onCustomFeedbackHasNew", code, message, data);
            }

            @Override
            public void onUploadLog(OnEvaluateJavascriptCallback javascriptCallback) {
                // Turns the upload outcome into the JSON the web page expects. An error gives
                // {"result":errCode,"error_msg":msg}, and success gives
                // {"result":1,"fileUrl":url}. The upload still runs when javascriptCallback is
                // null; only the reply is skipped.
                LogReportManager.UploadListener uploadListener = new LogReportManager.UploadListener() {
                    @Override
                    public void onError(int errCode, String errorMsg) {
                        try {
                            JSONObject result = new JSONObject();
                            result.put("result", errCode);
                            result.put("error_msg", errorMsg);
                            if (javascriptCallback != null) {
                                javascriptCallback.onEvaluateJavascript(result);
                            }
                        } catch (Exception e) {
                            Flog.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete(String uuid, String fileZipUrl) {
                        try {
                            JSONObject result = new JSONObject();
                            result.put("result", 1);
                            result.put("fileUrl", fileZipUrl);
                            if (javascriptCallback != null) {
                                javascriptCallback.onEvaluateJavascript(result);
                            }
                        } catch (Exception e) {
                            Flog.e(TAG, e.getMessage());
                        }
                    }


                    // Progress is ignored; the page hears only the final error or completion.
                    @Override
                    public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
                    }
                };

                // The listener travels to the common component by the key "uploadListener" inside
                // a plain map.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("uploadListener", uploadListener);
                AllinSDK.invoke("commonComp", "startUploadLog", params);
            }
        };

        // The implementation is initialized before the event subscription, so a login event
        // handled afterwards finds it ready.
        customerServiceImpl.init(application, config, listener);
        registerEvents();
    }

    private void registerEvents() {
        // One handler for all bus events. A null event or empty tag is logged, and tags with no
        // case here drop through silently.
        KwaiEventBus.register(kwaiEvent -> {
            if (kwaiEvent == null || TextUtils.isEmpty(kwaiEvent.tag())) {
                Flog.e(TAG, "receive null kwaiEvent");
                return;
            }
            switch (kwaiEvent.tag()) {
                case "sync_push_info":
                    HashMap params = kwaiEvent.data();
                    if (params == null || params.isEmpty()) {
                        Flog.e(TAG, "failed to refresh push token, params cannot be null");
                        return;
                    }

                    // push_info must be a JSONObject instance. A JSON string or map under that key
                    // is logged as not found and dropped.
                    if (params.containsKey("push_info") && params.get("push_info") instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) params.get("push_info");
                        customerServiceImpl.event("onPushTokenAvailable", jsonObject);
                    } else {
                        Flog.e(TAG, "no found for push_info");
                    }
                    break;
                case "platform_login":
                    // On login the implementation gets the SDK user id, server id and role name,
                    // then prefetches the passport.
                    customerServiceImpl.updateUserInfo(AllinDataManager.getInstance().getUserData().getSdkUserId(), AllinDataManager.getInstance().getGameData().serverId, AllinDataManager.getInstance().getGameData().roleName);
                    customerServiceImpl.preRequestPassport();
                    break;
                case "platform_role_update":
                    //调用一次游戏能否vip
                    final String updateTiming = AllinDataManager.getInstance().getGameData().updateTiming;
                    Flog.d(TAG, "requestGMtoVip updateTiming:" + updateTiming);

                    if (AllinDataManager.getInstance().isOverseaEnv()) {
                        Flog.d(TAG, "oversea not requestGMVipService");
                        return;
                    }

                    if (updateTiming.equals("0") || updateTiming.equals("1")) {
                        requestGMVipService();
                    } else {
                        Flog.d(TAG, "no requestGMVipService");
                    }
                    break;
                case "platform_logout":
                    // Clears the implementation's user data. The VIP URL and switch kept in this
                    // class are left unchanged.
                    customerServiceImpl.resetUserInfo();
                    break;
            }
        });
    }

    /**
     * 是否支持客服页面
     *
     * @return true 支持 false 不支持
     */
    public boolean isSupportCustomServicePage(Map<String, Object> objects) {
        // The millisecond timestamp serves as a trace id. The call and result reports share this
        // map, so both carry the same traceId and env. The result report adds result and errorMsg.
        final String traceId = "" + System.currentTimeMillis();
        final HashMap<String, Object> map = new HashMap<>();

        // The env field is omitted when the implementation returns null for getEnv.
        Object objEnv = customerServiceImpl.event("getEnv");
        if (objEnv != null) {
            map.put("env", objEnv.toString());
        }
        map.put("traceId", traceId);
        Reporter.report(getName(), getVersion(), "allin_sdk_custom_isSupport_call", map);

        boolean supported = customerServiceImpl.isSupportCustomServicePage();
        if (supported) {
            map.put("result", "1");
        } else {
            map.put("result", "0");
            map.put("errorMsg", "开关未打开");
        }
        Reporter.report(getName(), getVersion(), "allin_sdk_custom_isSupport_result", map);
        return supported;
    }

    /**
     * 显示客服页面
     */
    public void showCustomServicePage(Map<String, Object> extra) {
        // A rapid repeat returns silently, without any wrapper callback.
        if (SingleClickUtils.isFastClick("customService", "showCustomServicePage")) {
            return;
        }

        // Not logged in means no SDK user id; the game gets code 70000 and nothing is reported.
        if (!hasLogin()) {
            callbackShowCustomService("showCustomServicePage", 70000, "cannot to show customer service page when not login");
            return;
        }

        final String traceId = "" + System.currentTimeMillis();
        final HashMap<String, Object> map = new HashMap<>();

        Object objEnv = customerServiceImpl.event("getEnv");
        if (objEnv != null) {
            map.put("env", objEnv.toString());
        }
        map.put("traceId", traceId);
        Reporter.report(getName(), getVersion(), "allin_sdk_custom_show_call", map);

        // Extras go through Gson to a string and then into a JSONObject. A null map becomes
        // "null", which fails to parse, so an empty object is used instead.
        JSONObject jsonObject = new JSONObject();
        try {
            Gson gson = new Gson();
            String str = gson.toJson(extra);
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A configured new URL wins: it opens in the common webview and the extras are not used.
        // Otherwise the implementation's own page gets the extras. Both branches send the same
        // result report.
        String newH5Url = AllinDataManager.getInstance().getNewCustomUrl();
        if (!TextUtils.isEmpty(newH5Url)) {
            openCustomerWebview(newH5Url);
            Reporter.report(getName(), getVersion(), "allin_sdk_custom_show_result", map);
        } else {
            customerServiceImpl.showCustomServicePage(jsonObject);
            Reporter.report(getName(), getVersion(), "allin_sdk_custom_show_result", map);
        }
    }

    /**
     * Data is always null here; only the method name, code and message reach the game.
     */
    private void callbackShowCustomService(String method, int code, String message) {
        BaseWrapperManager.getInstance().wrapperCallback("customService", method, code, message, null);
    }

    /**
     * 是否支持用户反馈页面
     *
     * @return true 支持 false 不支持
     */
    public boolean isSupportCustomFeedbackPage(Map<String, Object> objects) {
        // Overseas environments answer false before any report is sent, so no isEnable events
        // appear for them.
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            Flog.d(TAG, "海外版本不支持反馈");
            return false;
        }

        final String traceId = String.valueOf(System.currentTimeMillis());
        final HashMap<String, Object> map = new HashMap<>();
        map.put("traceId", traceId);

        // A new customer-service URL turns feedback off, even if the feedback switch is on.
        final String newH5Url = AllinDataManager.getInstance().getNewCustomUrl();
        Reporter.report(getName(), getVersion(), "allin_sdk_feedBack_isEnable_call", map);
        if (!TextUtils.isEmpty(newH5Url)) {
            map.put("result", "0");
            map.put("errorMsg", "使用新版本客服");
            Reporter.report(getName(), getVersion(), "allin_sdk_feedBack_isEnable_result", map);
            return false;
        }

        boolean feedbackEnable = ConfigTask.isFeedBackEnable();

        map.put("result", feedbackEnable ? "1" : "0");
        if (!feedbackEnable) {
            map.put("errorMsg", "开关未打开");
        }
        Reporter.report(getName(), getVersion(), "allin_sdk_feedBack_isEnable_result", map);

        return feedbackEnable;
    }

    /**
     * 显示用户反馈页面
     */
    public void showCustomFeedbackPage(Map<String, Object> extra) {
        if (SingleClickUtils.isFastClick(
                "customService",
                "showCustomFeedbackPage"
        )) {
            return;
        }

        // Runs before the login check, so show events are logged even for refused calls. It also
        // calls isSupportCustomFeedbackPage, which sends its own isEnable reports.
        reportShowFeedback();

        if (!hasLogin()) {
            callbackShowCustomService(
                    "showCustomFeedbackPage",
                    70000,
                    "cannot to show feedback page when not login"
            );
            return;
        }

        // Refusal codes: 70000 when not logged in, and 70001 for overseas or when a new URL is
        // configured.
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            Flog.d(TAG, "海外版本不支持反馈");
            callbackShowCustomService(
                    "showCustomFeedbackPage",
                    70001,
                    "feedback page is not support for oversea"
            );
            return;
        }

        final String newH5Url = AllinDataManager.getInstance().getNewCustomUrl();
        if (!TextUtils.isEmpty(newH5Url)) {
            callbackShowCustomService(
                    "showCustomFeedbackPage",
                    70001,
                    "feedback page is not support"
            );
            return;
        }

        // Starts as null, unlike showCustomServicePage. An extras map that fails to parse
        // therefore reaches the implementation as null.
        JSONObject jsonObject = null;
        try {
            Gson gson = new Gson();
            String str = gson.toJson(extra);
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        customerServiceImpl.showCustomerFeedbackPage(jsonObject);
        // Code 1 is reported as soon as the page is handed off, with an empty message.
        callbackShowCustomService("showCustomFeedbackPage", 1, "");
    }

    //是否打开Vip客服页
    public boolean isVipCustomService(Map<String, Object> extra) {
        // Makes no network call; it returns what the last role-update response left in
        // h5VipSwitch.
        if (TextUtils.isEmpty(AllinDataManager.getInstance().getUserData().getSdkUserId())) {
            Flog.d(TAG, "please call api after login");
            return false;
        }

        if (AllinDataManager.getInstance().isOverseaEnv()) {
            Flog.d(TAG, "海外版本不支持Vip客服");
            return false;
        }

        Flog.d(TAG, "isVipCustomService:" + h5VipSwitch);
        return h5VipSwitch;
    }

    //打开Vip客服页
    public void showVipCustomServiceApi(Map<String, Object> extra) {
        if (SingleClickUtils.isFastClick(
                "customService",
                "showVipCustomServiceApi"
        )) {
            return;
        }

        // The checks run in order: overseas (70001), then login (70000), then the URL (70002).
        // Only the first failure is reported.
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            Flog.d(TAG, "海外版本不支持vip客服");
            callbackShowCustomService(
                    "showVipCustomServiceApi",
                    70001,
                    "vip custom is not support for oversea"
            );
            return;
        }

        if (TextUtils.isEmpty(AllinDataManager.getInstance().getUserData().getSdkUserId())) {
            callbackShowCustomService(
                    "showVipCustomServiceApi",
                    70000,
                    "please call api after login"
            );
            return;
        }

        // The cached URL is checked again because a successful response with a non-http value
        // leaves it stored with the switch false.
        if (!TextUtils.isEmpty(h5VipUrl) && isHttpOrHttps(h5VipUrl)) {
            openVipCustomerWebview(h5VipUrl);
        } else {
            Flog.d(TAG, "showVipCustomServiceApi H5_VIP_URl null");
            callbackShowCustomService(
                    "showVipCustomServiceApi",
                    70002,
                    "vip custom service link error"
            );
        }
    }

    //调用游戏方是否为Vip角色
    private void requestGMVipService() {
        // Requires a non-empty account id and app id; otherwise nothing is sent and the previous
        // VIP state stays. The role, server and zone ids are sent as they are, even if empty.
        final String sdkUrl = AllinHostConstant.getINS().getHost();
        final String appId = AllinDataManager.getInstance().getAppId();
        final String accountId = AllinDataManager.getInstance().getUserData().getSdkUserId();
        final String roleId = AllinDataManager.getInstance().getGameData().roleId;
        final String zoneId = AllinDataManager.getInstance().getGameData().zoneId;
        final String serverId = AllinDataManager.getInstance().getGameData().serverId;
        if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(appId)) {
            KwaiHttp.ins()
                    .create(VipInfoRequest.class)
                    .requestVipH5Url(sdkUrl, appId, accountId, roleId, serverId, zoneId)
                    .subscribe(new KwaiHttp.KwaiHttpSubscriber<VipInfoResponse>() {
                        @Override
                        public void onResponse(VipInfoResponse response) {
                            // The switch becomes true only for code 0 with data and an http or
                            // https URL. With code 0, data and a bad URL, the bad URL is kept but
                            // the switch is false. Any other response or failure clears both
                            // fields.
                            if (response != null && response.getCode() == 0) {
                                if (response.getData() != null) {
                                    h5VipUrl = response.getData().getH5Url();
                                    if (!TextUtils.isEmpty(h5VipUrl) && isHttpOrHttps(h5VipUrl)) {
                                        h5VipSwitch = true;
                                    } else {
                                        Flog.d(TAG, "requestGMVipService H5_VIP_URl null");
                                        h5VipSwitch = false;
                                    }
                                } else {
                                    h5VipSwitch = false;
                                    h5VipUrl = "";
                                }
                            } else {
                                h5VipSwitch = false;
                                h5VipUrl = "";
                                Flog.d(TAG, "gm server exception");
                            }
                        }

                        @Override
                        public void onFailure(KwaiNetException e) {
                            h5VipSwitch = false;
                            h5VipUrl = "";
                            Flog.d(TAG, "requestGMtoVip exception:" + e.getMessage());
                        }
                    });
        }
    }

    private boolean isHttpOrHttps(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Reports whether feedback would be enabled, not whether the page was actually shown.
     */
    private void reportShowFeedback() {
        final boolean supportCustomFeedback = isSupportCustomFeedbackPage(null);
        final String traceId = "" + System.currentTimeMillis();
        final HashMap<String, Object> map = new HashMap<>();
        map.put("traceId", traceId);
        Reporter.report(getName(), getVersion(), "allin_sdk_feedBack_show_call", map);

        if (supportCustomFeedback) {
            map.put("result", "1");
        } else {
            map.put("result", "0");
            map.put("errorMsg", "开关未打开");
        }
        Reporter.report(getName(), getVersion(), "allin_sdk_feedBack_show_result", map);
    }

    /**
     * Logged in means the SDK user id is non-empty; the uid and token are not checked.
     */
    private boolean hasLogin() {
        return !TextUtils.isEmpty(AllinDataManager.getInstance().getUserData().getSdkUserId());
    }

    /**
     * Prefers the last activity and falls back to the main one to read the orientation. Portrait
     * maps to 1, landscape to 0, and anything else, or no valid activity, to 3. Title and toolbar
     * stay visible.
     */
    private void openCustomerWebview(String url) {
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            activity = ActivityLifeCycleManager.ins().getMainActivity();
        }

        int orientation;
        if (NoneUtil.isValidActivity(activity)) {
            switch (activity.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    orientation = 1;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    orientation = 0;
                    break;
                default:
                    orientation = 3;
                    break;
            }
        } else {
            orientation = 3;
        }
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("orientation", orientation);
        config.put("hideTitle", false);
        config.put("hideToolBar", false);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("url", url);
        params.put("config", config);

        AllinSDK.invoke("commonComp", "openWebviewUrl", params);
    }

    /**
     * Same orientation rules as openCustomerWebview, plus windowStyle 1, the only config
     * difference between the VIP page and the plain customer-service page.
     */
    private void openVipCustomerWebview(String url) {
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            activity = ActivityLifeCycleManager.ins().getMainActivity();
        }

        int orientation;
        if (NoneUtil.isValidActivity(activity)) {
            switch (activity.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    orientation = 1;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    orientation = 0;
                    break;
                default:
                    orientation = 3;
                    break;
            }
        } else {
            orientation = 3;
        }
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("orientation", orientation);
        config.put("hideTitle", false);
        config.put("hideToolBar", false);
        config.put("windowStyle", 1);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("url", url);
        params.put("config", config);

        AllinSDK.invoke("commonComp", "openWebviewUrl", params);
    }
}
