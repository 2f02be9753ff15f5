/*
 * Runs the SDK's two account calls against the game host and passes their results to a caller
 * listener and to the shared PlatformCallback singleton. requestUserInfo fetches the current
 * user's profile. It reconciles the certificated and adult flags with the channel real-name data
 * held in AllinDataManager, then reports through getAccountInfoCallback. platformLoginRequest
 * posts the channel login JSON, parses the reply into GameLoginBean, and ends in loginCallback,
 * except that three ban result codes go to a confirmation dialog on the main Activity. The manager
 * keeps no fields of its own; all user and app state is read from AllinDataManager.
 */
package com.teltatra.sdk.allin.platform.allin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinCommonDialog;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.ChannelRealNameData;
import com.teltatra.sdk.allin.platform.PlatformCallback;
import com.teltatra.sdk.allin.platform.PlatformDistribution;
import com.teltatra.sdk.allin.platform.allin.account.AllinUserResult;
import com.teltatra.sdk.allin.platform.bean.GameLoginBean;
import com.teltatra.sdk.allin.platform.listener.OnPlatformLoginCallback;
import com.teltatra.sdk.allin.platform.request.PlatformLoginRequest;
import com.teltatra.sdk.allin.channel.ks.user.request.QueryUserInfoRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformManager {
    private static final String TAG = "PlatformManager";

    private PlatformManager() {
    }

    /**
     * Holder is initialised by the JVM on the first INS() call, so the single instance is created
     * lazily and only once.
     */
    private static final class Holder {
        private static PlatformManager INS = new PlatformManager();
    }
    public static PlatformManager INS() {
        return Holder.INS;
    }

    /**
     * 请求用户信息，并补充渠道实名认证信息后回调 getAccountInfoCallback
     */
    public void requestUserInfo(){

        // App id, SDK user id and SDK token are read at call time, so they reflect whatever user
        // data AllinDataManager holds when the request is made.
        String appId = AllinDataManager.getInstance().getAppId();
        String accountId = AllinDataManager.getInstance().getUserData().getSdkUserId();
        String sdkToken = AllinDataManager.getInstance().getUserData().getSdkToken();


        KwaiHttp.ins().create(QueryUserInfoRequest.class).requestUserInfo(AllinHostConstant.getINS().getHostGame(), appId, accountId, sdkToken)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        //兼容认证信息
                        int result = jsonObject.optInt("result");
                        String errorMsg = jsonObject.optString("error_msg");
                        // result and error_msg are taken before the object is modified, so the
                        // flags written below never change the reported code or message.
                        try {
                            // Stored real-name data wins when present: it overwrites the
                            // response's certificated and adult fields. When nothing is stored
                            // yet, the response values are saved instead, with false as the
                            // default for a missing key. For example, a first reply with
                            // certificated=true seeds the store, and every later reply is
                            // rewritten to match it.
                            ChannelRealNameData channelRealNameData = AllinDataManager.getInstance().getChannelRealNameData();
                            if (channelRealNameData != null) {
                                jsonObject.put("certificated", channelRealNameData.isCertificated());
                                jsonObject.put("adult", channelRealNameData.isAdult());
                            } else {
                                AllinDataManager.getInstance().setChannelRealNameInfo(jsonObject.optBoolean("certificated", false), jsonObject.optBoolean("adult", false));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The same JSON object, now carrying the reconciled flags, is handed to
                        // the shared callback together with the server's result code.
                        PlatformCallback.getInstance().getAccountInfoCallback(result, errorMsg, jsonObject);
                    }

                    @Override
                    public void onFailure(KwaiNetException kwaiNetException) {

                        // On a transport failure the exception's code and message are reported
                        // with an empty JSON object, so listeners always receive a non-null
                        // object.
                        int code = kwaiNetException.getErrorCode();
                        String error = kwaiNetException.getMessage();
                        PlatformCallback.getInstance().getAccountInfoCallback(code, error, new JSONObject());
                    }
                });
    }


    /**
     *
     * @param jsonObject 登录渠道后返回的渠道 jsonObject
     * @param platformLoginCallback 平台登录接口回调
     */
    public void platformLoginRequest(JSONObject jsonObject, OnPlatformLoginCallback platformLoginCallback) {


        // The value sent in the account position of the login call is the app id from
        // AllinDataManager.
        String accountId = AllinDataManager.getInstance().getAppId();
        String channel = AllinDataManager.getInstance().getChannel();

        // The local jsonObject parameter is shadowed inside onResponse by the server reply; the
        // outer one is only the request body.
        KwaiHttp.ins().create(PlatformLoginRequest.class).login(AllinHostConstant.getINS().getHostGame(), channel, accountId, jsonObject)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // The reply is round-tripped through its string form into
                            // GameLoginBean. Any exception thrown anywhere in this block,
                            // including a parse failure, is reported to both callbacks as -10002
                            // with the exception message.
                            Gson gson = new Gson();
                            GameLoginBean gameLoginBean = gson.fromJson(String.valueOf(jsonObject), GameLoginBean.class);
                            int result = gameLoginBean.getResult();
                            // On success the caller listener receives the parsed bean first. The
                            // shared callback then receives code 1 and an AllinUserResult built
                            // from the raw reply JSON.
                            if (gameLoginBean.isSuccess()) {

                                if (platformLoginCallback != null) {
                                    platformLoginCallback.onSuccess(gameLoginBean);
                                }
                                AllinUserResult allinUserResult = new AllinUserResult(jsonObject);
                                PlatformCallback.getInstance().loginCallback(1, "登录成功", allinUserResult);
                            } else if(result == 100201001 || result == 100201128 || result == 100201116){ // 账号被封弹窗提示

                                String msg = jsonObject.optString("error_msg");

                                // These three result codes go to the ban dialog instead of an
                                // immediate error. No callback fires until the user confirms, or
                                // right away if the dialog cannot be shown.
                                showAccountBanDialog(result, msg, platformLoginCallback);

                            } else {

                                // Any other non-success code goes to both callbacks with the
                                // bean's own result and message and a null user result.
                                if (platformLoginCallback != null){
                                    platformLoginCallback.onError(gameLoginBean.getResult(), gameLoginBean.getErrorMsg());
                                }
                                PlatformCallback.getInstance().loginCallback(gameLoginBean.getResult(), gameLoginBean.getErrorMsg(), null);
                            }
                        } catch (Exception e) {
                            if (platformLoginCallback != null){
                                platformLoginCallback.onError(-10002, e.getMessage());
                            }
                            PlatformCallback.getInstance().loginCallback(-10002, e.getMessage(), null);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException kwaiNetException) {

                        // A network failure reports the exception's code and message to both
                        // callbacks, in the same order as the other branches: caller listener
                        // first, then the shared callback.
                        Flog.v(TAG, "exception:" + kwaiNetException.getException());
                        if (platformLoginCallback != null){
                            platformLoginCallback.onError(kwaiNetException.getErrorCode(), kwaiNetException.getMessage());
                        }
                        PlatformCallback.getInstance().loginCallback(kwaiNetException.getErrorCode(), kwaiNetException.getMessage(), null);
                    }
                });
    }

    /**
     * Shows a dialog for a banned account that the user must confirm. It reports the ban code to
     * both callbacks without logout and returns when the message is empty or there is no live main Activity.
     */
    private void showAccountBanDialog(int errorCode, String errorMsg, OnPlatformLoginCallback platformLoginCallback) {
        // Both early exits report the original code and message and return without showing
        // anything, so the login flow still ends in a callback.
        if (TextUtils.isEmpty(errorMsg)) {
            Flog.d(TAG, "show account ban dialog message is empty");
            if (platformLoginCallback != null){
                platformLoginCallback.onError(errorCode, errorMsg);
            }
            PlatformCallback.getInstance().loginCallback(errorCode, errorMsg, null);
            return;
        }

        // The dialog needs the main Activity from ActivityLifeCycleManager, and it must still be
        // alive; a finishing Activity is treated the same as none.
        Activity context = ActivityLifeCycleManager.ins().getMainActivity();
        if (context == null || context.isFinishing()) {
            Flog.d(TAG, "show account ban dialog activity is null or is finishing");
            if (platformLoginCallback != null){
                platformLoginCallback.onError(errorCode, errorMsg);
            }
            PlatformCallback.getInstance().loginCallback(errorCode, errorMsg, null);
            return;
        }

        String title = LanguageUtil.getString(context, "allin_teltatra_tip_title");
        String confirm = LanguageUtil.getString(context, "allin_teltatra_tip_confirm");

        // Each tilde is wrapped in zero-width spaces, U+200B. The rewritten text, not the original
        // errorMsg, is what the confirm handler later reports.
        String message= errorMsg.replace("~", "\u200B~\u200B");

        AllinCommonDialog dialog = new AllinCommonDialog.Builder()
                .setTitle(title)
                .setMessage(message, Gravity.START)
                .setPositiveButton(confirm, view -> {
                    // On confirm the account template logs out first, then both callbacks receive
                    // the ban code, and finally the dialog view is finished.
                    PlatformDistribution.getInstance().getAccountTemplate().logout();
                    if (platformLoginCallback != null){
                        platformLoginCallback.onError(errorCode, message);
                    }
                    PlatformCallback.getInstance().loginCallback(errorCode, message, null);
                    view.finish();
                })
                .create();
        // The built dialog is attached to the main Activity through KwaiFrameViewManager; nothing
        // is reported until the positive button is pressed.
        KwaiFrameViewManager.getInstance().add(context, dialog);
    }
}
