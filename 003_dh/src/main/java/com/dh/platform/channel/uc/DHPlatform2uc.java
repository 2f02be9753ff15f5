/*
 * Adapts the UC game SDK to IDHPlatformUnion. init, login, pay, logout and exit forward to
 * UCGameSdk.defaultSdk(), and their outcomes come back asynchronously to the receiver's @Subscribe
 * handlers. These handlers report to mDhsdkCallback with code 0 for init, 1 for login, 2 for pay,
 * 3 for exit and 4 for logout. Each of those five calls overwrites mActivity and mDhsdkCallback,
 * so events go to the most recent caller. init must run first because it registers the receiver,
 * which onDestroy unregisters. The accountId returned by login verification is reused by pay.
 */
package com.dh.platform.channel.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.callback.PayCallback;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.ResultData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class DHPlatform2uc extends IDHPlatformUnion {

    private static final String TAG = "DHPlatform2uc";
    private static final DHPlatform2uc mINSTANCE = new DHPlatform2uc();

    private DHPlatform2uc() {
    }

    public static DHPlatform2uc getInstance() {
        return mINSTANCE;
    }

    /**
     * Replaced on every setGameUserInfo call and attached to the next pay request; it is null
     * until the first call.
     */
    private DHPlatformGameUserInfo gameUserInfo = null;

    private Activity mActivity;
    private IDHSDKCallback mDhsdkCallback;
    /**
     * Set when init finishes a brought-to-front activity. The lifecycle hooks then only log, and
     * onDestroy clears the flag instead of unregistering.
     */
    public boolean mRepeatCreate = false;
    /**
     * Empty until a login verification returns, so a pay made before that sends an empty
     * accountId.
     */
    private static String accountId = "";
    private String msid;
    /**
     * Read from uc_gameId in ucSdkInit, 0 if absent, and sent in the login verification request.
     */
    private int gameid;

    @Override
    public String sdkVersion() {
        return "9.7.8.0_7.7.1.0";
    }

    @Override
    public void setGameUserInfo(Activity activity, String infoType, DHPlatformGameUserInfo userInfo) {
        gameUserInfo = userInfo;

        //角色创建、角色升级、登录游戏时上报角色数据
        if (infoType.equals(DHPlatformGameUserInfo.CREATE_ROLE) || infoType.equals(DHPlatformGameUserInfo.LEVEL_UP) || infoType.equals(DHPlatformGameUserInfo.LOGIN_GAME)) {
            // Only these three info types reach UC; any other type only updates gameUserInfo. The
            // zone fields are concatenated with "" so they go in as text, and a null name becomes
            // "null".
            SDKParams sdkParams = new SDKParams();
            long l_rolelevel = userInfo.getRoleLevel();
            long l_rolectime = userInfo.getRoleCTime();

            sdkParams.put("roleId", userInfo.getRoleId());
            sdkParams.put("roleName", userInfo.getRoleName());
            sdkParams.put("roleLevel", l_rolelevel);
            sdkParams.put("roleCTime", l_rolectime);
            sdkParams.put("zoneId", "" + userInfo.getAreaId());
            sdkParams.put("zoneName", "" + userInfo.getAreaName());

            Log.d("UC submitRoleData=" + sdkParams);
            try {
                UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
            } catch (Throwable e) {
                // Submission errors are logged and not reported to the callback.
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Handlers the SDK invokes by event id once init has registered this receiver; each reports to
     * the mDhsdkCallback that was set last.
     */
    SDKEventReceiver receiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            // Once set, onActivityResult stops calling ucSdkInit again.
            inited = true;
            Log.d("init ok");
            mDhsdkCallback.onDHSDKResult(0, 0, "init ok");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            Log.d("init failed");
            mDhsdkCallback.onDHSDKResult(0, 1, "init fail");
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Log.d("login succ: sid=" + sid);

            // The SDK supplies only the sid. id, service and sign are sent empty, and gameId comes
            // from the config read in ucSdkInit.
            JsonObject data = new JsonObject();
            data.addProperty("sid", sid);

            JsonObject game = new JsonObject();
            game.addProperty("gameId", gameid);

            JsonObject result = new JsonObject();
            result.addProperty("id", "");
            result.addProperty("service", "");
            result.addProperty("sign", "");
            result.add("game", game);
            result.add("data", data);
            Log.d("login succ, call into server");
            DHPlatform.getInstance().getSDKCfg().verifyLogin(mActivity, result, new LoginCallback() {

                @Override
                public void onResult(final DHPlatformLoginResult dhsdkResult) {
                    // onDestroy may clear the callback while the server request is pending; in
                    // that case the result is dropped.
                    if (mDhsdkCallback == null) {
                        return;
                    }
                    //保存服务端返回的accountId，支付时使用
                    accountId = dhsdkResult.memo;
                    Log.d("accountId:" + accountId);
                    // The memo is stored before serializing, so accountId stays set even if Gson
                    // fails; that failure is reported as login result 1 with the exception
                    // message.
                    Gson gson = new Gson();
                    try {
                        String jsonstr = gson.toJson(dhsdkResult);
                        mDhsdkCallback.onDHSDKResult(1, 0, jsonstr);
                    } catch (Exception e) {
                        new DHException(e).log();
                        mDhsdkCallback.onDHSDKResult(1, 1, new ResultData().desc("登录报错：" + e.getMessage()).toString());
                    }
                }

                @Override
                public void onFailed(final int errorNo, final String strMsg) {
                    if (mDhsdkCallback == null) {
                        return;
                    }
                    mDhsdkCallback.onDHSDKResult(1, 1, new ResultData().code(errorNo).desc(strMsg).toString());
                }
            });
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            Log.d("登录失败: msg=" + msg);
            mDhsdkCallback.onDHSDKResult(1, 1, new ResultData().desc(msg).toString());
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            mDhsdkCallback.onDHSDKResult(4, 0, "退出成功");
            Log.d("退出登录成功");
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            mDhsdkCallback.onDHSDKResult(4, 1, "退出失败");
            Log.d("退出登录失败");
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            mDhsdkCallback.onDHSDKResult(3, 0, msg);
            Log.d("退出游戏成功: msg=" + msg);
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            mDhsdkCallback.onDHSDKResult(3, 1, msg);
            Log.d("退出游戏失败: msg=" + msg);
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // Reported as a pay success as soon as the order is created; the message says payment
            // success is decided by the server callback.
            String msg = "此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准";
            Log.d("支付完成: msg=" + msg);
            mDhsdkCallback.onDHSDKResult(2, 0, msg);
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            Log.d("用户取消支付");
            // cancel(true) lets the caller tell a user cancel apart from other pay failures.
            mDhsdkCallback.onDHSDKResult(2, 1, new ResultData().desc("用户取消支付").cancel(true).toString());
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String sid) {
            // An account switch is passed on as a logout success (code 4, result 0); the new sid
            // is only kept in msid.
            msid = sid;
            Log.d(TAG, "收到切换账号指令: sid=" + sid);
            mDhsdkCallback.onDHSDKResult(4, 0, "切换账号登出");
        }
    };

    @Override
    public void init(Activity activity, IDHSDKCallback cb) {
        mActivity = activity;
        mDhsdkCallback = cb;
        // On a brought-to-front launch the activity is finished, and SDK init and receiver
        // registration are skipped.
        if ((mActivity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.i("onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            mActivity.finish();
        } else {
            String pullupInfo = getPullupInfo(mActivity.getIntent());
            // initSdk is called before the receiver is registered; the init outcome is reported
            // through the receiver.
            ucSdkInit(pullupInfo);
            UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        }
    }

    private String getPullupInfo(Intent intent) {
        String pullupInfo = null;
        if (intent != null) {
            // The intent's data string is passed to the SDK as pullup_info; it is null when there
            // is no intent or no data.
            pullupInfo = intent.getDataString();
        }
        return pullupInfo;
    }

    private void ucSdkInit(String pullupInfo) {
        Bundle conf = DHFramework.getInstance().getConf(mActivity).DATA;
        // Landscape is the default when the key is missing, and gameid falls back to 0.
        boolean IS_LANDSCAPE = conf.getBoolean("isLandScape", true);
        gameid = conf.getInt("uc_gameId", 0);

        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(gameid);

        if (IS_LANDSCAPE) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("pullup_info", pullupInfo);

        try {
            // A throw here is reported as an init failure; otherwise the result arrives later
            // through the receiver.
            UCGameSdk.defaultSdk().initSdk(mActivity, sdkParams);
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
            mDhsdkCallback.onDHSDKResult(0, 1, "init fail");
        }
    }

    @Override
    public void login(Activity activity, IDHSDKCallback cb) {
        mActivity = activity;
        mDhsdkCallback = cb;
        Log.d("login");
        try {
            // The outcome arrives through onLoginSucc or onLoginFailed. A throw, such as
            // AliNotInitException before init finishes, shows a toast and is reported as a login
            // failure.
            UCGameSdk.defaultSdk().login(mActivity, null);
        } catch (Throwable e) {
            if (e instanceof AliNotInitException) {
                DHUIHelper.ShowToast(mActivity, "初始化未完成，请稍后再重试");
            }
            Log.e(TAG, e.toString());
            mDhsdkCallback.onDHSDKResult(1, 1, new ResultData().desc("登录失败：" + e.getMessage()).toString());
        }
    }

    @Override
    public void pay(Activity activity, DHPlatformPayInfo payInfo, IDHSDKCallback cb) {
        mActivity = activity;
        mDhsdkCallback = cb;
        Log.d("accountId:" + accountId);

        //uc 这里特殊处理，uc手游登录跟支付都需要用到accountId,所以需要接收Dh服的accountId
        payInfo.setSdk_memo(accountId);
        // The server first creates the order with accountId as sdk_memo and the last role info;
        // the result is then passed to UC.
        payInfo.setGameUserInfo(gameUserInfo);
        DHPlatform.getInstance().getSDKCfg().createOrder(activity, payInfo, new PayCallback() {
            @Override
            public void onResult(DHPlatformOrderResult orderResult) {
                if (mDhsdkCallback == null) {
                    return;
                }
                // dh_order is sent both as callbackInfo and as cpOrderId. The amount is the server
                // price passed through priceFenToYuan. The sign is the server's sig with signType
                // MD5, so no signing happens on the client.
                Map<String, String> param = new HashMap<>();
                //callbackInfo为透传参数，这里放dh_order
                param.put("callbackInfo", orderResult.getDh_order());
                param.put("notifyUrl", orderResult.getNotify_url());
                param.put("amount", "" + DHTextUtils.priceFenToYuan(orderResult.getPrice()));
                param.put("cpOrderId", orderResult.getDh_order());
                param.put("accountId", accountId);
                param.put("signType", "MD5");

                SDKParams sdkParams = new SDKParams();
                Map<String, Object> mapTransfer = new HashMap<String, Object>();
                mapTransfer.putAll(param);
                sdkParams.putAll(mapTransfer);
                String sign = orderResult.getSig();
                sdkParams.put("sign", sign);
                try {
                    // The pay outcome arrives through onCreateOrderSucc or onPayUserExit;
                    // synchronous errors are reported as pay result 1.
                    UCGameSdk.defaultSdk().pay(mActivity, sdkParams);
                } catch (Throwable e) {
                    if (e instanceof AliNotInitException) {
                        DHUIHelper.ShowToast(mActivity, "初始化未完成，请稍后再重试");
                    }
                    Log.e(TAG, e.toString());
                    mDhsdkCallback.onDHSDKResult(2, 1, new ResultData().desc("支付失败：" + e.getMessage()).toString());
                }
            }

            @Override
            public void onFailed(int errorNo, String strMsg) {
                if (mDhsdkCallback == null) {
                    return;
                }
                // Order creation failures pass the server's error number and message to the
                // caller.
                mDhsdkCallback.onDHSDKResult(2, 1, new ResultData().code(errorNo).desc(strMsg).toString());
            }
        });
    }

    @Override
    public void logout(Activity activity, IDHSDKCallback cb) {
        mActivity = activity;
        mDhsdkCallback = cb;
        try {
            // The outcome arrives through onLogoutSucc or onLogoutFailed.
            UCGameSdk.defaultSdk().logout(mActivity, null);
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
            mDhsdkCallback.onDHSDKResult(4, 1, new ResultData().desc("登出失败：" + e.getMessage()).toString());
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        // These lifecycle overrides call super and, for a repeated activity, only log.
        if (mRepeatCreate) {
            Log.i("onStart is repeat activity!");
        }
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        if (mRepeatCreate) {
            Log.i("onRestart is repeat activity!");
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (mRepeatCreate) {
            Log.i("onStop is repeat activity!");
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        if (mRepeatCreate) {
            Log.i("onNewIntent is repeat activity!");
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        if (mRepeatCreate) {
            Log.i("onResume", "is repeat activity!");
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);

        if (mRepeatCreate) {
            Log.i("AppActivity:onPause is repeat activity!");
        }
    }

    private boolean inited = false;

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Does not call super. Until onInitSucc sets inited, each activity result retries
        // ucSdkInit without pull-up info.
        if (mRepeatCreate) {
            Log.i("onActivityResult is repeat activity!");
        } else {
            if (!inited) {
                // SDK未被初始化时，在此处重新初始化
                ucSdkInit(null);
            }
        }

    }

    @Override
    public void exit(Activity activity, IDHSDKCallback cb) {
        mActivity = activity;
        mDhsdkCallback = cb;
        try {
            // The outcome arrives through onExit or onExitCanceled; only an Exception thrown here
            // is reported as an exit failure.
            UCGameSdk.defaultSdk().exit(mActivity, null);
        } catch (Exception e) {
            e.printStackTrace();
            new DHException(e).log();
            mDhsdkCallback.onDHSDKResult(3, 1, "exit game fail");
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // For a repeated activity only the flag is cleared; the receiver stays registered and the
        // fields are left as they are.
        if (mRepeatCreate) {
            Log.i("onDestroy is repeat activity!");
            mRepeatCreate = false;
            return;
        }
        // With the callback cleared, pending login and pay server callbacks return early;
        // unregistering then stops further SDK events from reaching the handlers.
        mActivity = null;
        mDhsdkCallback = null;

        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);

    }
}
