/*
 * Connects the Xiaomi game-center SDK to the IDHPlatformUnion interface through one shared
 * instance. init only marks the channel as ready. login records user agreement once, runs the
 * Xiaomi login, then has the platform's checkLogin verify the uid and session. pay creates a
 * server order first and then opens the Xiaomi payment for it. exit hands off to the Xiaomi exit
 * dialog. Results go to IDHSDKCallback with the first argument 1, 2 or 3 for login, pay or exit,
 * and the second 0 for success or 1 for failure. Every entry point overwrites the stored activity
 * and callback, and onDestroy clears them. Asynchronous listeners read these fields when they
 * fire, so they use the latest callback and drop results after destroy.
 */
package com.dh.platform.channel.mi;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.manager.CacheManager;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.ResultData;
import com.dh.platform.listener.LoginResultListener;
import com.dh.platform.listener.OrderResultListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class DHPlatform2mi extends IDHPlatformUnion {
    private static final String TAG = "DHUnion#mi";
    /**
     * Eagerly created and returned by getInstance; the private constructor prevents other
     * instances.
     */
    private static final DHPlatform2mi mINSTANCE = new DHPlatform2mi();
    private Activity mActivity;
    private IDHSDKCallback mCallback;
    private DHPlatformGameUserInfo mGameUserInfo;
    /**
     * Set once by init and checked by login and pay; volatile because SDK listeners may read it on
     * other threads.
     */
    private volatile boolean isInit;
    /**
     * Written on the calling thread and read later inside a UI-thread runnable, hence volatile.
     */
    private volatile String mAppId;
    /**
     * Makes the agreement call and the app id lookup happen only once per process, even if login
     * is called concurrently or repeatedly.
     */
    private final AtomicBoolean mAgreed = new AtomicBoolean();

    private DHPlatform2mi() {}

    public static DHPlatform2mi getInstance() {
        return mINSTANCE;
    }

    @Override
    public String sdkVersion() {
        // A fixed version string reported to the framework.
        return "3.4.5";
    }

    @Override
    public void setDHSDKCallback(IDHSDKCallback callback) {
        Log.d(TAG, "setup");
        mCallback = callback;
    }

    @Override
    public void setGameUserInfo(Activity activity, String type, DHPlatformGameUserInfo userInfo) {
        Log.d(TAG, type);
        mGameUserInfo = userInfo;
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        Log.d(TAG, "start init");
        // Only the first call reports "init ok"; later calls just refresh the activity and
        // callback without any callback result.
        if (!isInit) {
            isInit = true;
            mCallback.onDHSDKResult(0, 0, "init ok");
        }
    }

    @Override
    public void login(Activity activity, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        Log.d(TAG, "start login");
        if (isInit) {
            // onUserAgreed runs before the first miLogin, and mAppId is read from the "mi_appId"
            // config entry at the same moment.
            if (mAgreed.compareAndSet(false, true)) {
                mAppId = DHFramework.getInstance().getConf(activity).DATA.getString("mi_appId");
                MiCommplatform.getInstance().onUserAgreed(activity);
            }
            MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(final int code, final MiAccountInfo info) {
                    Log.d(TAG, "process login: " + code);
                    // Snapshots the fields. If onDestroy has cleared them since login started, the
                    // result is dropped silently.
                    final Activity act = mActivity;
                    final IDHSDKCallback cb = mCallback;
                    if (act == null || cb == null) {
                        return;
                    }
                    switch (code) {
                        // -12 is reported as a user cancel, marked with cancel(true) so callers
                        // can tell it apart from a failure.
                        case -12: {
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cb.onDHSDKResult(1, 1, new ResultData().code(code).desc("取消登录").cancel(true).toString());
                                }
                            });
                            break;
                        }
                        // -18006 sends no result at all; the pay flow below describes the same
                        // code as an operation already in progress.
                        case -18006: {
                            break;
                        }
                        case 0: {
                            // The success path runs on the UI thread, since the listener may be
                            // called on a background thread.
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("uid", info.getUid());
                                    jsonObject.addProperty("appId", mAppId);
                                    jsonObject.addProperty("session", info.getSessionId());
                                    // The signature is sent empty; only uid, appId and session
                                    // carry data for the server check.
                                    jsonObject.addProperty("signature", "");
                                    Log.d(TAG, "start check login");
                                    // A login counts as successful only after checkLogin confirms
                                    // it. The verified result is serialized with Gson and passed
                                    // on as JSON.
                                    DHPlatform.getInstance().getSDKCfg().checkLogin(act, jsonObject, new LoginResultListener() {
                                        @Override
                                        public void onResult(DHPlatformLoginResult dhsdkResult) {
                                            Log.d(TAG, "success login");
                                            try {
                                                String json = new Gson().toJson(dhsdkResult);
                                                cb.onDHSDKResult(1, 0, json);
                                            } catch (Exception e) {
                                                // If serialization throws, the exception is logged
                                                // and its message is reported as a login failure.
                                                new DHException(e).log();
                                                cb.onDHSDKResult(1, 1, new ResultData().desc(e.getMessage()).toString());
                                            }
                                        }

                                        @Override
                                        public void onFailed(int errorNo, String errorMsg) {
                                            Log.d(TAG, "failure login: " + errorNo + errorMsg);
                                            cb.onDHSDKResult(1, 1, new ResultData().code(errorNo).desc(errorMsg).toString());
                                        }
                                    });
                                }
                            });
                            break;
                        }
                        // Every code other than -12, -18006 and 0 is reported as a generic login
                        // failure that carries the code.
                        default: {
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cb.onDHSDKResult(1, 1, new ResultData().code(code).desc("登陆失败").toString());
                                }
                            });
                            break;
                        }
                    }
                }
            });
        } else {
            Log.d(TAG, "Not initialized");
            // Reported through the callback just passed in, since mCallback was replaced at the
            // top of login.
            mCallback.onDHSDKResult(1, 1, "Not initialized");
        }
    }

    @Override
    public void pay(Activity activity, DHPlatformPayInfo payInfo, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        Log.d(TAG, "start pay");
        if (isInit) {
            // Falls back to an empty user info object when setGameUserInfo was never called, so
            // the field is non-null afterwards.
            if (mGameUserInfo == null) {
                Log.d(TAG, "No call setGameUserInfo");
                mGameUserInfo = new DHPlatformGameUserInfo();
            }
            // A server order is created first; the Xiaomi payment opens only once that order
            // exists.
            DHPlatform.getInstance().getSDKCfg().createOrder(activity, payInfo, new OrderResultListener() {
                @Override
                public void onResult(DHPlatformOrderResult orderResult) {
                    Log.d(TAG, "launch pay: " + orderResult);
                    final Activity act = mActivity;
                    final IDHSDKCallback cb = mCallback;
                    if (act == null || cb == null) {
                        return;
                    }
                    final MiBuyInfo buyInfo = new MiBuyInfo();
                    // The order price is divided by 100 for the Xiaomi amount, so for example a
                    // price of 600 becomes 6.
                    buyInfo.setAmount(orderResult.getPrice() / 100);
                    // The server order id becomes the Xiaomi CP order id, which ties the payment
                    // to that order.
                    buyInfo.setCpOrderId(orderResult.getDh_order());
                    // The game user info is read from the cache under "gameUserInfo", not from
                    // mGameUserInfo.
                    buyInfo.setCpUserInfo(CacheManager.getString("gameUserInfo"));
                    MiCommplatform.getInstance().miUniPay(act, buyInfo, new OnPayProcessListener() {
                        @Override
                        public void finishPayProcess(int code) {
                            Log.d("process pay: " + code);
                            // Uses cb captured when the order result arrived, so the result
                            // reaches the same callback even if the fields change later.
                            switch (code) {
                                // Both -12 and -18004 count as a user cancel.
                                case -12:
                                case -18004: {
                                    cb.onDHSDKResult(2, 1, new ResultData().code(code).desc("取消购买").cancel(true).toString());
                                    break;
                                }
                                case -102: {
                                    cb.onDHSDKResult(2, 1, new ResultData().code(code).desc("您还没有登陆，请先登陆").toString());
                                    break;
                                }
                                case -18003: {
                                    cb.onDHSDKResult(2, 1, new ResultData().code(code).desc("购买失败").toString());
                                    break;
                                }
                                case -18006: {
                                    cb.onDHSDKResult(2, 1, new ResultData().code(code).desc("操作正在进行中").toString());
                                    break;
                                }
                                // Only 0 is success. A code missing from these cases produces no
                                // callback.
                                case 0: {
                                    Log.d(TAG, "success pay");
                                    cb.onDHSDKResult(2, 0, "购买成功");
                                    break;
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFailed(int errorNo, String errorMsg) {
                    // Order creation failures are reported as pay failures with the server's error
                    // number and message.
                    Log.d(TAG, "failure pay: " + errorNo + errorMsg);
                    final IDHSDKCallback cb = mCallback;
                    if (cb == null) {
                        return;
                    }
                    cb.onDHSDKResult(2, 1, new ResultData().code(errorNo).desc(errorMsg).toString());
                }
            });
        } else {
            Log.d(TAG, "Not initialized");
            mCallback.onDHSDKResult(2, 1, "Not initialized");
        }
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        Log.d(TAG, "start exit");
        // The exit result arrives asynchronously and is read through mCallback, so a destroy in
        // between suppresses it.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                Log.i(TAG, "process exit: " + code);
                final IDHSDKCallback cb = mCallback;
                if (cb == null) {
                    return;
                }
                switch (code) {
                    // -1 means the player dismissed the exit dialog, 10001 confirms the exit, and
                    // every other code is treated as failure.
                    case -1: {
                        cb.onDHSDKResult(3, 1, "cancel");
                        break;
                    }
                    case 10001: {
                        cb.onDHSDKResult(3, 0, "success");
                        break;
                    }
                    default: {
                        cb.onDHSDKResult(3, 1, "failure");
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        // Clearing both fields makes any pending login, pay or exit listener return without
        // calling back.
        mActivity = null;
        mCallback = null;
    }
}
