/*
 * Forwards the results of channel platform operations to the game through
 * BaseWrapperManager.wrapperCallback, with module "platform" and an action name on every call, and
 * adds side effects around some of them. Login results pass a privacy-consent step for some
 * channels. A successful login then updates stored user data, posts a "platform_login" event and
 * starts a silent product list refresh, and every login outcome is reported. Pay results are
 * forwarded, reported twice and, on success, published as a "purchase_event". Logout clears user
 * data before notifying, and a successful exit kills the app's other processes and then its own.
 */
package com.teltatra.sdk.allin.platform;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ApkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.JavaCalls;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKUserData;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.privacy.IThirdChannelPrivacyListener;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.platform.allin.account.AllinUserResult;
import com.teltatra.sdk.allin.platform.allin.beans.InternalProductDetail;
import com.teltatra.sdk.allin.platform.bean.GamePayResult;
import com.teltatra.sdk.allin.platform.allin.pay.PayModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformCallback {

    /**
     * Private so that the holder class below owns the only instance.
     */
    private PlatformCallback() {
    }

    public static final PlatformCallback getInstance() {
        // The holder class is initialized on the first call here, so the JVM's class
        // initialization rules create the instance lazily and exactly once.
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PlatformCallback mInstance = new PlatformCallback();
    }

    /**
     * 初始化渠道SDK回调
     *
     * @param result
     * @param msg
     */
    public void initCallback(int result, String msg) {
        // Only a successful init posts the "platform_init" event; the game is notified in both
        // cases, with no data object.
        if (result == PlatformCode.CODE_SUCCESS) {
            KwaiEventBus.buildEvent().setTag("platform_init").post();
        }
        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "init",
                result,
                msg,
                null
        );
    }

    /**
     * 登录回调
     *
     * @param result
     * @param msg
     */
    public void loginCallback(final int result, final String msg, AllinUserResult userResult) {
        final String channel = AllinDataManager.getInstance().getChannel();
        final boolean isOversea = AllinDataManager.getInstance().isOverseaEnv();
        // Overseas environments, and channels whose name starts with "ks" or equals "kwai" in any
        // case, skip the privacy step and report at once. Other channels need the privacy plugin
        // class, which is created by reflection.
        if (isOversea || (channel.startsWith("ks")
                || "kwai".equalsIgnoreCase(channel))) {
            doLoginCallback(result, msg, userResult);
        } else {
            // The plugin is created from its class name through JavaCalls, and the null check
            // below covers builds where no instance is produced.
            final Object aim = JavaCalls.newInstance("com.teltatra.sdk.allin.privacy.cn.KwaiPrivacy");
            if (aim == null) {
                // Without the plugin, any incoming result, even a success, is replaced by code
                // 10002 and a fixed message, so the user is not stored as logged in.
                doLoginCallback(10002, "未集成国内隐私合规插件", userResult);
                return;
            }
            // Only successful logins show the third-channel privacy dialog; failures pass through
            // unchanged.
            if (result == PlatformCode.CODE_SUCCESS) {
                JavaCalls.callMethod(aim, "showThirdChannelPrivacy", new IThirdChannelPrivacyListener() {
                    @Override
                    public void onPrivacyCallback(boolean isAgree, Object... args) {
                        // The login is delivered only if the user agrees; on refusal this listener
                        // makes no call, so this path gives the game no login callback.
                        if (isAgree) {
                            doLoginCallback(result, msg, userResult);
                        }
                    }
                });
            } else {
                doLoginCallback(result, msg, userResult);
            }
        }
    }

    /**
     * Shared end point of every login path. On success it updates state and posts events, and for
     * every result it reports and then notifies the game.
     */
    private void doLoginCallback(int result, String msg, AllinUserResult userResult) {
        // Starts empty, so failures and a missing login JSON are reported as an empty object
        // rather than null.
        JSONObject userResultJson = new JSONObject();
        if (result == PlatformCode.CODE_SUCCESS && userResult != null) {
            AllinSDKUserData userData = new AllinSDKUserData();
            if (userResult.getLoginJSON() != null) {
                userResultJson = userResult.getLoginJSON();
            }
            // User data is parsed and stored before the event is posted and the product list is
            // requested, so listeners and the refresh see the new user.
            userData.parseJson(userResultJson);
            AllinDataManager.getInstance().updateUserData(userData);
            //login success
            KwaiEventBus.buildEvent().setTag("platform_login")
                    .put("login_result", userResultJson)
                    .post();
            //登录成功，请求商品列表
            HashMap<String, Object> params = new HashMap<>();
            // Marking the request as from "sdk" makes getProductList refresh its cache without
            // calling back to the game and without the fast-click and login checks.
            params.put("from", "sdk");
            PlatformDistribution.getInstance().getAccountTemplate().getProductList(params);
        }
        //report
        PlatformReport.reportLoginResult(result, msg, userResultJson);

        JSONObject json = new JSONObject();
        // The game gets userResult.toJSON() whenever userResult is present, even on failure, and
        // an empty object otherwise. The report above uses the raw login JSON instead.
        JSONObject data = userResult != null ? userResult.toJSON() : json;

        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "login",
                result,
                msg,
                data
        );
    }


    /**
     * 登出回调
     *
     * @param result
     * @param msg
     */
    public void logoutCallback(int result, String msg) {
        //清理用户数据
        AllinDataManager.getInstance().clear();
        // User data is cleared first, whatever the result, so the report, the event listeners and
        // the game callback all see a logged-out state.
        PlatformReport.reportLogoutResult();
        KwaiEventBus.buildEvent().setTag("platform_logout").post();
        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "logout",
                result,
                msg,
                new JSONObject()
        );
    }

    /**
     * 注销账号回调
     *
     * @param result
     * @param msg
     */
    public void logoffAccountCallback(int result, String msg) {
        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "logoffAccount",
                result,
                msg,
                null
        );
    }

    /**
     * 绑定结果回调
     *
     * @param result
     * @param msg
     * @param type
     */
    public void bindResultCallback(int result, String msg, String type) {
        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "bindAccount",
                result,
                msg,
                buildBindCallbackJSON(result, msg, type)
        );
    }


    /**
     * unbind 结果回调
     *
     * @param result
     * @param msg
     * @param type
     */
    public void unbindResultCallback(int result, String msg, String type) {
        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "unbindAccount",
                result,
                msg,
                buildBindCallbackJSON(result, msg, type)
        );
    }

    /**
     * Only the type is included, and a null or empty type becomes an empty string, so the "type"
     * key is always present.
     */
    private JSONObject buildBindCallbackJSON(int result, String msg, String type) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", TextUtils.isEmpty(type) ? "" : type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 获取账户信息回调
     *
     * @param result
     * @param msg
     * @param data
     */
    public void getAccountInfoCallback(int result, String msg, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "getAccountInfo",
                result,
                msg,
                buildAccountInfoCallbackJSON(data)
        );
    }

    /**
     * Renames the snake_case source keys to camelCase for the game. The opt methods turn missing
     * strings into empty strings and missing booleans into false. Example: {"uid":"42"} gives uid
     * "42", userName "" and adult false.
     */
    private JSONObject buildAccountInfoCallbackJSON(JSONObject data) {
        JSONObject result = new JSONObject();
        if (data != null) {
            try {
                result.put("gameUserId", data.optString("game_id"));
                result.put("uid", data.optString("uid"));
                result.put("userName", data.optString("user_name"));
                result.put("unionID", data.optString("unionID"));
                result.put("userHead", data.optString("user_head"));
                result.put("userGender", data.optString("user_gender"));
                result.put("userCity", data.optString("user_city"));
                result.put("anonymous", data.optBoolean("anonymous"));
                result.put("certificated", data.optBoolean("certificated"));
                result.put("adult", data.optBoolean("adult"));
                result.put("ksOpenId", data.optString("ks_openid"));
                // org.json drops a key that is put with a null value, so bindChannel is absent
                // when the source has no bind_channel array.
                result.put("bindChannel", data.optJSONArray("bind_channel"));
                // Falls back to an empty object, so passportUserInfo is always present.
                result.put("passportUserInfo", data.optJSONObject("passport_user_info") == null ? new JSONObject() : data.optJSONObject("passport_user_info"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 支付回调
     *
     * @param result
     * @param msg
     */
    @Deprecated
    public void payCallback(int result, String msg, JSONObject data) {
        // Passes data through unchanged and does no reporting, unlike the overload below.
        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "pay",
                result,
                msg,
                data
        );
    }

    public void payCallback(int result, String msg, GamePayResult data, PayModel payModel) {
        JSONObject json = new JSONObject();
        // A null pay result is sent as an empty object, so the game gets no null data here.
        JSONObject dataJSON = data != null ? data.toJSON() : json;

        // The game is notified before the reports run, so a failure while reporting cannot hold
        // back this callback.
        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "pay",
                result,
                msg,
                dataJSON
        );

        //payResultReport
        payResultReport(result, msg, data, payModel);
    }

    /**
     * Sends two pay reports for every result, with different key names and types. The first has
     * "result" as an int with "error_msg"; the second has "result" as a string with "errorMsg",
     * plus the product id when data is present. Successful payments also publish a
     * "purchase_event" built from the pay model.
     */
    private void payResultReport(int result, String msg, GamePayResult data, PayModel payModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", result);
        params.put("error_msg", msg);
        PlatformReport.payReport("allin_sdk_pay", params);

        // A fresh map is needed because the second report uses a different key set.
        params = new HashMap<>();
        params.put("result", String.valueOf(result));
        params.put("errorMsg", msg);
        if (data != null) {
            params.put("productId", data.getProductId());
        }
        PlatformReport.payReport("allin_sdk_pay_channel_result", params);

        //KwaiDi KWAI_EVENT
        if (result == PlatformCode.CODE_SUCCESS) {
            // If payModel is null the event is still posted, carrying an empty JSON object.
            JSONObject jsonObject = new JSONObject();
            if (payModel != null) {
                try {
                    jsonObject.put("productId", payModel.getPayProductId());
                    // Quantity is fixed at 1 per payment.
                    jsonObject.put("quantity", 1);
                    jsonObject.put("orderId", payModel.getOrderId());
                    jsonObject.put("traceId", TraceIdManager.getInstance().getPayTraceId());
                    jsonObject.put("channel", AllinDataManager.getInstance().getChannel());
                    InternalProductDetail rawInternalProductDetail = payModel.getSelectProductDetail();
                    // Price, currency and product text come from the selected product detail and
                    // are left out when none was selected.
                    if (rawInternalProductDetail != null) {
                        jsonObject.put("currencyType", rawInternalProductDetail.getUnifiedCurrency());
                        jsonObject.put("price", rawInternalProductDetail.getUnifiedPrice());
                        jsonObject.put("microPrice", rawInternalProductDetail.getMicrosPrice());
                        jsonObject.put("productDesc", rawInternalProductDetail.getProductDes());
                        jsonObject.put("productName", rawInternalProductDetail.getProductName());
                        jsonObject.put("isSubscribe", rawInternalProductDetail.isSubscribe());
                    }
                    if (data != null) {
                        JSONObject extension = data.getPurchaseEventJSON();
                        if (extension != null) {
                            // Extension keys are copied last, so an extension key such as "price"
                            // replaces the value set above.
                            Iterator<String> iterator = extension.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                jsonObject.put(key, extension.opt(key));
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception while building keeps the fields put so far, and the event is
                    // still posted.
                    e.printStackTrace();
                }
            }
            Flog.d("payResultReport:", jsonObject.toString());
            KwaiEventBus.buildEvent().setTag("purchase_event")
                    .put("pay_result", jsonObject)
                    .post();
        }
    }

    /**
     * 退出SDK回调
     *
     * @param result
     * @param msg
     */
    public void exitCallback(int result, String msg) {
        // The call is reported before the game is notified, and both happen before any process is
        // killed.
        PlatformReport.reportCallExitResult(result);
        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "exit",
                result,
                msg,
                null
        );
        if (result == PlatformCode.CODE_SUCCESS) {
            // On success, the app's other processes are killed first and then the current one, so
            // nothing after this runs in this process.
            ApkUtil.killAllOtherProcess(AllinBaseManager.getInstance().getApplication());
            //退出游戏
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    /**
     * 实名验证回调
     *
     * @param result
     * @param msg
     */
    public void userVerifyCallback(int result, String msg) {
        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "userVerify",
                result,
                msg,
                null
        );
    }


    /**
     * 商品列表回调
     *
     * @param result
     * @param msg
     * @param data
     */
    public void getProductListCallback(int result, String msg, JSONObject data) {
        // Used for both cache hits and fresh lists from PlatformTemplate.getProductList; every
        // error path there passes null data.
        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "getProductList",
                result,
                msg,
                data
        );
    }

    /**
     * 二维码扫描结果回调
     *
     * @param result
     * @param msg
     * @param data
     */
    public void scanQRCodeCallback(int result, String msg, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "scanQRCode",
                result,
                msg,
                data
        );
    }

}
