/*
 * Runs the phone-binding flows for a game account by posting form requests to the login host's
 * AjaxBindUserPhone endpoint. send requests an SMS code, bind submits that code, query reads the
 * bound number and bindSafe runs the bindphoneopr action; querySafe answers from the stored login
 * userinfo with no network call. send, bind, query and delegate take token and accountid from data
 * and fall back to the platform login state when either is empty, while bindSafe and querySafe use
 * the login state only. Each flow reports through IDHSDKCallback with its REQ_* code: status 1 for
 * a local, network or parse failure, and status 0 with a JSON string carrying info and success for
 * a parsed answer. bind may also rewrite stored login data and run a replaceAccount exec before it
 * reports. captcha runs a captcha check confirmed by the security host, and delegate passes the
 * inputs on to DHBindingPhoneDialog.
 */
package com.dh.platform.channel.tools.binding;

import android.app.Activity;
import android.content.Context;

import com.dh.DHSDKHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.LoginUpdate;
import com.dh.server.DHUrl;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号码（易盾api）
 */ 
public class DHBindingPhone {
    /**
     * Request codes go back as the first argument of onDHSDKResult so the caller can tell which
     * operation answered; delegate also reports its early failure under REQ_BIND_PHONE.
     */
    public static int REQ_SEND_SMS = 102;  //获取验证码
    public static int REQ_BIND_PHONE = 103;  //绑定账号
    public static int REQ_QUERY_BIND = 101;  //查询绑定的手机号码
    /**
     * Used only by bindSafe and querySafe respectively.
     */
    public static int REQ_BIND_SAFE_PHONE = 106;
    public static int REQ_QUERY_BIND_SAFE = 107;

    /**
     * 验证码校验结果回调
     */
    interface Callback {
        /**
         * Called only after the security host answers the validate value with result 1.
         */
        public void onSuccess();
        /**
         * Receives the host's desc, a network errorMsg, a fixed parse message, or the captcha
         * library's own error message.
         */
        public void onFailure(String message);
    }

    //日志中隐藏登录令牌
    private static String maskToken(Map<String, ?> params) {
        // Masks a copy so the map that is about to be posted keeps the real token; for example
        // {token=abc, appid=7} logs as {token=***, appid=7}, with HashMap ordering.
        HashMap<String, Object> copy = new HashMap<>(params);
        if (copy.containsKey("token")) copy.put("token", "***");
        return copy.toString();
    }

    /**
     * Sets up the listener, builds the configuration and starts validation; the outcome reaches
     * callback later through onValidate or onError and never through a return value.
     */
    static void captcha(final Context context, final Callback callback) {
        CaptchaListener listener = new CaptchaListener() {
            //构建完成回调
            @Override
            public void onReady() {
                Log.i("Captcha: 准备完毕");
            }
            //验证结果回调
            @Override
            public void onValidate(String result, String validate, String message) {
                Log.i("验证关闭: 校验码=" + validate + ", 结果信息=" + message);
                // ConcurrentHashMap.put throws NullPointerException on a null value, so validate
                // must be non-null when it arrives here.
                ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
                map.put("validate", validate);
                // Success depends on the security host accepting the validate value: its answer
                // carries result 1, or result 0 and a desc. The captcha's own result string is not
                // consulted.
                String url = DHUrl.queryUrl(context, "security", null) + "/api/YDun/Validate";
                // Transport failures pass errorMsg unchanged to callback.onFailure.
                DHHttpUtils.postJson(context, url, map, new DHHttpCallBack<String>() {
                    @Override
                    public void onFailure(Throwable throwable, int errorNo, String errorMsg) {
                        callback.onFailure(errorMsg);
                    }
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // optInt gives 0 when result is missing or not numeric, so such
                            // answers fall through to the failure path.
                            if (json.optInt("result") == 1) {
                                callback.onSuccess();
                                return;
                            }
                            // The default text is used only when desc is absent; a desc that is
                            // present but empty is passed on as an empty string.
                            callback.onFailure(json.optString("desc", "验证码校验失败"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure("解析结果数据异常");
                        }
                    }
                });
            }
            //验证出错回调
            @Override
            public void onError(int i, String message) {
                Log.d("验证出错：code=" + i +", message=" + message);
                // A captcha error ends the flow without contacting the security host.
                callback.onFailure(message);
            }
            //关闭验证窗口回调
            @Override
            public void onClose(Captcha.CloseType closeType) {
                // Only logs: closing the window by any route never calls callback, so a user who
                // dismisses the check gets neither onSuccess nor onFailure from here.
                if (closeType == Captcha.CloseType.USER_CLOSE) {
                    //用户关闭
                    Log.i("用户关闭");
                } else if (closeType == Captcha.CloseType.TIP_CLOSE) {
                    //加载关闭
                    Log.i("加载关闭");
                } else if (closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                    Log.i("校验通过，流程自动关闭");
                } else {
                    Log.i("onClose: " + closeType);
                }
            }
        };

        String captcha_id = "YOUR_CAPTCHA_ID";      //验证码ID
        // The listener built above is attached to this configuration, so every result comes back
        // through it.
        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                .captchaId(captcha_id)
                .mode(CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE) //无感模式
                .debug(true)
                .listener(listener)
                .build(context);

        // init runs on the shared instance on each call, and only then does validate start the
        // check.
        Captcha captcha = Captcha.getInstance().init(configuration);
        captcha.validate();
    }

    /**
     * send, bind, query and bindSafe all post to this one URL, and the action parameter selects
     * the operation.
     */
    private static String getAjaxUrl(Context context) {
        String loginHost = DHUrl.queryUrl(context, "loginHost", null);
        String ajaxUrl = loginHost + "/Native/AjaxBindUserPhone.ashx";
        return ajaxUrl;
    }

    /**
     * Requires a non-empty code, and a mobile unless month is "1", then posts the bind; the
     * reported JSON merges caller data with the server answer and can wait for an account
     * replacement to finish.
     */
    public static void bind(final Context context, JSONObject data, final IDHSDKCallback dhsdkCallback){
        String code, month, mobile;
        try{
            code = data.optString("code");
            // Throwing JSONException sends each empty-field case into the one catch below, whose
            // message becomes the callback text; for example, a missing code reports (103, 1,
            // 验证码为空).
            if (code.isEmpty()) throw new JSONException("验证码为空");
            month = data.optString("month");
            mobile = data.optString("mobile");
            // Only month equal to "1" skips the mobile check; any other value, including an empty
            // one, requires mobile.
            if(month.equals("1")) {
                Log.d("action is month");
            } else if (mobile.isEmpty()) throw new JSONException("手机号为空");
        }catch (Throwable e){
            e.printStackTrace();
            dhsdkCallback.onDHSDKResult(REQ_BIND_PHONE, 1, e.getMessage());
            return;
        }
        String token = data.optString("token");
        String accountid = data.optString("accountid");
        // data's pair is used only when both values are non-empty. If either is missing, both are
        // replaced by the login's values, so data holding only a token still sends the logged-in
        // token.
        if(token.isEmpty() || accountid.isEmpty()){
            DHPlatformLoginResult result = DHPlatform.getInstance().getSDKCfg().n();
            if(!result.isLogin()){
                dhsdkCallback.onDHSDKResult(REQ_BIND_PHONE, 1, "用户未登录状态");
                return;
            }
            token = result.token;
            accountid = result.accountid;
        }
        int appid = DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId");
        // This map rejects null values, so any token or accountid taken from the login result must
        // be non-null.
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        // Action is "bindmonth" for month "1" and sends no mobile; otherwise it is "bind", or
        // stage + "_bind" with connectrole "bind". For example, stage "sdk" gives "sdk_bind".
        if(month.equals("1")) {
            params.put("action", "bindmonth");
        }else{
            String stage = data.optString("stage");
            if(stage.isEmpty()){
                params.put("action", "bind");
            }else{
                params.put("action", stage + "_bind");
                params.put("connectrole", "bind");
            }
            params.put("mobile", mobile);
        }
        params.put("token", token);
        params.put("appid", Integer.toString(appid));
        params.put("code", code);
        params.put("accountid", accountid);
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(context));
        // A non-empty connect other than the literal "null" overrides connectrole, including the
        // "bind" set for a stage. The literal check covers optString turning a JSON null into
        // "null".
        String connect = data.optString("connect");
        if(connect.isEmpty() || connect.equals("null")){
            Log.d("connect is empty");
        }else params.put("connectrole", connect);
        Log.d("PostData=" + maskToken(params));
        // This is the caller's own object and not a copy, so the copied keys show data as it
        // stands when the response arrives.
        final JSONObject dataClone = data;
        DHHttpUtils.post(context, getAjaxUrl(context), params, new DHHttpCallBack<String>() {
            @Override
            public void onFailure(Throwable throwable, int errorNo, String errorMsg) {
                Log.d("errorNo: " + errorNo);
                Log.d("errorMsg: " + errorMsg);
                dhsdkCallback.onDHSDKResult(REQ_BIND_PHONE, 1, errorMsg);
            }
            @Override
            public void onSuccess(String s) {
                Log.d("onSuccess: " + s);
                final JSONObject result;
                try {
                    result = new JSONObject();
                    JSONObject json = new JSONObject(s);
                    //复制原有的参数
                    try{
                        // continue inside the switch skips to the next key of the for loop. Every
                        // key except code, mobile, token and accountid is copied, so extras such
                        // as stage, month or connect come back to the caller. If copying fails
                        // partway, the error is logged and the keys copied so far are kept.
                        for(Iterator<String> it = dataClone.keys(); it.hasNext();) {
                            String key = it.next();
                            switch (key){
                                case "code": continue;
                                case "mobile": continue;
                                case "token": continue;
                                case "accountid": continue;
                            }
                            // opt keeps each value's type, so numbers and nested objects are
                            // copied as they are.
                            result.put(key, dataClone.opt(key));
                        }
                    }catch (Throwable ignore){
                        ignore.printStackTrace();
                    }
                    //错误信息
                    String info = json.optString("resultInfo");
                    final String success;
                    // getInt throws when resultCode is missing or not numeric, which lands in the
                    // outer catch. 10000 maps to "1" and every other code maps to "2"; resultCode
                    // 11025, for example, gives "2".
                    switch (json.getInt("resultCode")){
                        case 10000: success = "1"; break;
                        case 11025: success = "2"; break;
                        default: success = "2";
                    }
                    result.put("info", info);
                    result.put("success", success);
                    //绑定的手机号码
                    String phone = json.optString("datum");
                    // A JSON null datum reads as "null" and is skipped just like an empty one,
                    // leaving bindPhone absent.
                    if(phone.isEmpty() || phone.equals("null")){
                        Log.e("phone is empty");
                    }else result.put("bindPhone", phone);
                    //替换后的帐号信息
                    JSONObject replace = json.optJSONObject("datum2");
                    if(replace != null){
                        // The comparison uses the token and accountid that were actually posted,
                        // which may have come from the login state rather than from data.
                        String tokenPrev = String.valueOf(params.get("token"));
                        String uidPrev = String.valueOf(params.get("accountid"));
                        Log.d("Bind Prev(" + uidPrev + ")");
                        String tokenNext = replace.optString("token");
                        String uidNext = replace.optString("accountid");
                        Log.d("Bind Next(" + uidNext + ")");
                        String replaceStatus = "1";
                        // If either value differs, bindChange becomes "1" and the new pair is
                        // written through LoginUpdate before any report. Identical values give "0"
                        // and leave stored data alone.
                        if(!tokenPrev.equals(tokenNext) || !uidPrev.equals(uidNext)){
                            //更新数据
                            LoginUpdate update = new LoginUpdate();
                            update.set("token", tokenNext);
                            update.set("accountid", uidNext);
                            update.action();
                        }else replaceStatus = "0";
                        result.put("bindChange", replaceStatus);
                        result.put("bindAccount", replace);
                        // Replacement runs only when the account changed and the action was plain
                        // "bind"; stage and monthly binds just report. Only channel dianhunv2
                        // defers the report until exec answers. Any other channel, or an exception
                        // while building the payload or casting context to Activity, falls through
                        // to the report at the end.
                        if(replaceStatus.equals("1") && "bind".equals(params.get("action"))){
                            Log.d("replaceAccount: prepare");
                            try {
                                String plugin_type = CacheManager.getString("dh_channelName");
                                // If the channel name is null, switching on it throws
                                // NullPointerException, which the catch below absorbs.
                                switch (plugin_type){
                                    case "dianhunv2":
                                        // The payload nests JSON text: jsonstring holds accountId
                                        // set to the previous uid and accountObj set to the datum2
                                        // object.
                                        DHSDKHelper.getInstance().exec((Activity)context,
                                                new JSONObject()
                                                .put("plugin_type", plugin_type)
                                                .put("unionsdk_type", "platform")
                                                .put("event_type", "replaceAccount")
                                                .put("jsonstring", new JSONObject()
                                                    .put("accountId", uidPrev)
                                                    .put("accountObj", replace)
                                                    .toString())
                                                .toString(),
                                        new IDHSDKCallback() {
                                            @Override
                                            public void onDHSDKResult(int i, int j, String s) {
                                                // The replaceAccount status and text are only
                                                // logged; the bind result is reported with status 0
                                                // whatever they are.
                                                Log.d("replaceAccount: " + j + ", " + s);
                                                //替换帐号完成后返回绑定结果
                                                dhsdkCallback.onDHSDKResult(REQ_BIND_PHONE, 0, result.toString());
                                            }
                                        });
                                        // Returning skips the report at the end of onSuccess, so
                                        // the callback above is the only report on this path.
                                        return;
                                }
                            } catch (Throwable throwable){
                                throwable.printStackTrace();
                            }
                            Log.d("replaceAccount: missing");
                        }
                    }
                } catch (JSONException e) {
                    // Any JSON error, such as a non-object body or a missing resultCode, reports
                    // status 1 with a fixed message and no server detail.
                    e.printStackTrace();
                    dhsdkCallback.onDHSDKResult(REQ_BIND_PHONE, 1, "解析结果数据异常");
                    return;
                }
                // Reached for every parsed answer, failing codes included, so callers must read
                // success rather than the status to learn whether binding worked.
                dhsdkCallback.onDHSDKResult(REQ_BIND_PHONE, 0, result.toString());
            }
        });
    }

    /**
     * Follows bind's checks and parameter building but needs no code and sends no mobileinfo;
     * actions are "sendcodemonth", "sendcode" or stage + "_sendcode".
     */
    public static void send(Context context, JSONObject data, final IDHSDKCallback dhsdkCallback){
        String month, mobile;
        try{
            month = data.optString("month");
            mobile = data.optString("mobile");
            if(month.equals("1")) {
                Log.d("action is month");
            } else if (mobile.isEmpty()) throw new JSONException("手机号为空");
        }catch (Throwable e){
            e.printStackTrace();
            dhsdkCallback.onDHSDKResult(REQ_SEND_SMS, 1, e.getMessage());
            return;
        }
        String token = data.optString("token");
        String accountid = data.optString("accountid");
        if(token.isEmpty() || accountid.isEmpty()){
            DHPlatformLoginResult result = DHPlatform.getInstance().getSDKCfg().n();
            if(!result.isLogin()){
                dhsdkCallback.onDHSDKResult(REQ_SEND_SMS, 1, "用户未登录状态");
                return;
            }
            token = result.token;
            accountid = result.accountid;
        }
        int appid = DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId");
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        if(month.equals("1")) {
            params.put("action", "sendcodemonth");
        }else{
            String stage = data.optString("stage");
            if(stage.isEmpty()){
                params.put("action", "sendcode");
            }else{
                params.put("action", stage + "_sendcode");
                params.put("connectrole", "bind");
            }
            params.put("mobile", mobile);
        }
        params.put("token", token);
        params.put("appid", Integer.toString(appid));
        params.put("accountid", accountid);
        String connect = data.optString("connect");
        if(connect.isEmpty() || connect.equals("null")){
            Log.d("connect is empty");
        }else params.put("connectrole", connect);
        // The log hides only the token; accountid and mobile appear as they are.
        Log.d("PostData=" + maskToken(params));

        final JSONObject dataClone = data;
        DHHttpUtils.post(context, getAjaxUrl(context), params, new DHHttpCallBack<String>() {
            @Override
            public void onFailure(Throwable throwable, int errorNo, String errorMsg) {
                Log.d("errorNo: " + errorNo);
                Log.d("errorMsg: " + errorMsg);
                dhsdkCallback.onDHSDKResult(REQ_SEND_SMS, 1, errorMsg);
            }
            @Override
            public void onSuccess(String s) {
                Log.d("onSuccess: " + s);
                JSONObject result = null;
                try {
                    result = new JSONObject();
                    JSONObject json = new JSONObject(s);
                    //复制原有的参数
                    try{
                        for(Iterator<String> it = dataClone.keys(); it.hasNext();) {
                            String key = it.next();
                            switch (key){
                                case "code": continue;
                                case "mobile": continue;
                                case "token": continue;
                                case "accountid": continue;
                            }
                            result.put(key, dataClone.opt(key));
                        }
                    }catch (Throwable ignore){
                        ignore.printStackTrace();
                    }
                    //错误信息
                    String info = json.optString("resultInfo");
                    final String success;
                    // Only 10000 counts as sent and gives "1"; 11022 and every other code give
                    // "2".
                    switch (json.getInt("resultCode")) {
                        case 10000: success = "1"; break;
                        case 11022: success = "2"; break;
                        default: success = "2";
                    }
                    result.put("info", info);
                    result.put("success", success);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dhsdkCallback.onDHSDKResult(REQ_SEND_SMS, 1, "解析结果数据异常");
                    return;
                }
                // A send answer yields only info, success and the copied input keys, with no
                // bindPhone or account data.
                dhsdkCallback.onDHSDKResult(REQ_SEND_SMS, 0, result.toString());
            }
        });
    }

    /**
     * Needs neither code nor mobile. Unlike send and bind, a stage here changes only the action
     * name to stage + "_querybind" and does not set connectrole to "bind".
     */
    public static void query(Context context, JSONObject data, final IDHSDKCallback dhsdkCallback){
        String token = data.optString("token");
        String accountid = data.optString("accountid");
        if(token.isEmpty() || accountid.isEmpty()){
            DHPlatformLoginResult result = DHPlatform.getInstance().getSDKCfg().n();
            if(!result.isLogin()){
                dhsdkCallback.onDHSDKResult(REQ_QUERY_BIND, 1, "用户未登录状态");
                return;
            }
            token = result.token;
            accountid = result.accountid;
        }
        int appid = DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId");
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        String stage = data.optString("stage");
        if(stage.isEmpty()){
            params.put("action", "querybind");
        }else{
            params.put("action", stage + "_querybind");
        }
        params.put("token", token);
        params.put("appid", Integer.toString(appid));
        params.put("accountid", accountid);
        String connect = data.optString("connect");
        if(connect.isEmpty() || connect.equals("null")){
            Log.d("connect is empty");
        }else params.put("connectrole", connect);
        Log.d("PostData=" + maskToken(params));

        final JSONObject dataClone = data;
        DHHttpUtils.post(context, getAjaxUrl(context), params, new DHHttpCallBack<String>() {
            @Override
            public void onFailure(Throwable throwable, int errorNo, String errorMsg) {
                Log.d("errorNo: " + errorNo);
                Log.d("errorMsg: " + errorMsg);
                dhsdkCallback.onDHSDKResult(REQ_QUERY_BIND, 1, errorMsg);
            }
            @Override
            public void onSuccess(String s) {
                Log.d("onSuccess: " + s);
                JSONObject result = null;
                try {
                    result = new JSONObject();
                    JSONObject json = new JSONObject(s);
                    //复制原有的参数
                    try{
                        for(Iterator<String> it = dataClone.keys(); it.hasNext();) {
                            String key = it.next();
                            switch (key){
                                case "code": continue;
                                case "mobile": continue;
                                case "token": continue;
                                case "accountid": continue;
                            }
                            result.put(key, dataClone.opt(key));
                        }
                    }catch (Throwable ignore){
                        ignore.printStackTrace();
                    }
                    //错误信息
                    String info = json.optString("resultInfo");
                    final String success;
                    // Three outcomes: 10000 gives "1", 11052 gives "2" and any other code "3". For
                    // example, resultCode 12000 yields success "3".
                    switch (json.getInt("resultCode")) {
                        case 10000: success = "1"; break;
                        case 11052: success = "2"; break;
                        default: success = "3";
                    }
                    result.put("info", info);
                    result.put("success", success);
                    //绑定的手机号码
                    String phone = json.optString("datum");
                    // bindPhone is present only for a non-empty, non-"null" datum, so callers must
                    // treat it as optional.
                    if(!phone.isEmpty() && !phone.equals("null")) result.put("bindPhone", phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The parse-failure text here differs from the message used by the other
                    // methods.
                    dhsdkCallback.onDHSDKResult(REQ_QUERY_BIND, 1, "传入的查询数据异常");
                    return;
                }
                dhsdkCallback.onDHSDKResult(REQ_QUERY_BIND, 0, result.toString());
            }
        });
    }

    /**
     * Ignores any token or accountid in data and always uses the current login; only stage and
     * connect are read from data, and no input keys are copied into the result.
     */
    public static void bindSafe(Context context, JSONObject data, final IDHSDKCallback dhsdkCallback) {
        DHPlatformLoginResult result = DHPlatform.getInstance().getSDKCfg().n();
        if(!result.isLogin()){
            dhsdkCallback.onDHSDKResult(REQ_BIND_SAFE_PHONE, 1, "用户未登录状态");
            return;
        }
        String token = result.token;
        String accountid = result.accountid;
        int appid = DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId");
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        String stage = data.optString("stage");
        if(stage.isEmpty()){
            params.put("action", "bindphoneopr");
        }else{
            params.put("action",  stage +  "_bindphoneopr");
            params.put("connectrole", "bind");
        }
        params.put("token", token);
        params.put("appid", Integer.toString(appid));
        params.put("accountid", accountid);
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(context));
        String connect = data.optString("connect");
        if(connect.isEmpty() || connect.equals("null")){
            Log.d("connect is empty");
        }else params.put("connectrole", connect);
        Log.d("PostData=" + maskToken(params));

        DHHttpUtils.post(context, getAjaxUrl(context), params, new DHHttpCallBack<String>() {
            @Override
            public void onFailure(Throwable throwable, int errorNo, String errorMsg) {
                Log.d("errorNo: " + errorNo);
                Log.d("errorMsg: " + errorMsg);
                dhsdkCallback.onDHSDKResult(REQ_BIND_SAFE_PHONE, 1, errorMsg);
            }
            @Override
            public void onSuccess(String s) {
                Log.d("onSuccess: " + s);
                JSONObject result = null;
                try {
                    result = new JSONObject();
                    JSONObject json = new JSONObject(s);
                    String info = json.optString("resultInfo");
                    final String success;
                    // On 10000, LoginUpdate sets the path userinfo.indulge.bindPhone to 1, the
                    // same path querySafe reads from the login result's userinfo. Every other code
                    // leaves it unchanged and reports "2".
                    switch (json.getInt("resultCode")){
                        case 10000:
                            success = "1";
                            //更新数据
                            LoginUpdate update = new LoginUpdate();
                            update.set("userinfo.indulge.bindPhone", 1);
                            update.action();
                            break;
                        case 11025:
                            success = "2";
                            break;
                        default: success = "2";
                    }
                    result.put("info", info);
                    result.put("success", success);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dhsdkCallback.onDHSDKResult(REQ_BIND_SAFE_PHONE, 1, "解析结果数据异常");
                    return;
                }
                dhsdkCallback.onDHSDKResult(REQ_BIND_SAFE_PHONE, 0, result.toString());
            }
        });
    }

    /**
     * Answers synchronously, so the callback runs on the caller's thread before this method
     * returns, and data is not read.
     */
    public static void querySafe(Context context, JSONObject data, final IDHSDKCallback dhsdkCallback) {
        DHPlatformLoginResult result = DHPlatform.getInstance().getSDKCfg().n();
        if(!result.isLogin()){
            dhsdkCallback.onDHSDKResult(REQ_QUERY_BIND_SAFE, 1, "用户未登录状态");
            return;
        }
        JSONObject _result = new JSONObject();
        JSONObject json = null;
        try {
            // userinfo must be JSON text holding an indulge object with a bindPhone field; any
            // missing piece throws and reports status 1.
            json = new JSONObject(result.userinfo);
            json = json.getJSONObject("indulge");
            final String info;
            final String success;
            // getString also converts a number, so bindPhone 1 and "1" both take the first case.
            // "0" gives "2", and any other value, such as 2, gives "3" with empty info.
            switch (json.getString("bindPhone")){
                case "1":
                    info = "已绑定手机号码";
                    success = "1";
                    break;
                case "0":
                    info = "没有绑定手机号码";
                    success = "2";
                    break;
                default:
                    info = "";
                    success = "3";
            }
            _result.put("info", info);
            _result.put("success", success);
        } catch (JSONException e) {
            e.printStackTrace();
            dhsdkCallback.onDHSDKResult(REQ_QUERY_BIND_SAFE, 1, "解析结果数据异常");
            return;
        }
        dhsdkCallback.onDHSDKResult(REQ_QUERY_BIND_SAFE, 0, _result.toString());
    }

    //通过对话框绑定手机号码
    public static void delegate(Activity activity, JSONObject data, final IDHSDKCallback dhsdkCallback){
        // Resolves token and accountid the same way bind does and fails under REQ_BIND_PHONE when
        // no login exists.
        String token = data.optString("token");
        String accountid = data.optString("accountid");
        if(token.isEmpty() || accountid.isEmpty()){
            DHPlatformLoginResult result = DHPlatform.getInstance().getSDKCfg().n();
            if(!result.isLogin()){
                dhsdkCallback.onDHSDKResult(REQ_BIND_PHONE, 1, "用户未登录状态");
                return;
            }
            token = result.token;
            accountid = result.accountid;
        }
        // Copies every key of data, then overwrites token and accountid with the resolved values,
        // so the dialog gets a complete pair even when data lacked one.
        Iterator<String> it = data.keys();
        HashMap<String, Object> userData = new HashMap<>();
        while (it.hasNext()){
            String key = it.next();
            userData.put(key, data.opt(key));
        }
        userData.put("token", token);
        userData.put("accountid", accountid);
        Log.d("UserData=" + maskToken(userData));
        // The dialog receives the caller's callback, so any later result comes from
        // DHBindingPhoneDialog and not from this class; it is shown through the activity's
        // fragment manager under the tag "dialog".
        DHBindingPhoneDialog dialog = new DHBindingPhoneDialog(userData, dhsdkCallback);
        dialog.show(activity.getFragmentManager(), "dialog");
    }
}
