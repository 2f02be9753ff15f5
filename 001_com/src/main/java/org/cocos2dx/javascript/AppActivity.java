/*
 * Game host activity that connects script calls to the SDK. onCreate shows a placeholder view,
 * reports the launch, and then gates SDK setup behind hasBasicPermission. Only on success is
 * DHSDKHelper initialized with the shared callback and onCreate forwarded; on refusal the activity
 * finishes. The static entry points reach the live instance through sActivity. Platform and
 * account calls are posted to the UI thread, while ad checks, ad playback, event tracking and FAQ
 * calls run on the caller's thread. Every lifecycle and result callback is forwarded to
 * DHSDKHelper.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dh.DHSDKHelper;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.DHLogcat;
import com.dh.platform.widget.splash.BaseSpashActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 游戏主界面：启动时走隐私同意流程并上报启动，然后初始化 SDK。
 * 静态方法是游戏 JS 调用的入口，结果经 DHSDKCallback 以 cc.director.emit 事件回到 JS。
 */
public class AppActivity extends BaseSpashActivity {
    /**
     * Set in onCreate and cleared in onDestroy only by the same instance, so an older activity's
     * destruction cannot wipe a newer one's reference.
     */
    private static AppActivity sActivity;
    /**
     * One callback object serves every SDK call from this activity. It gets its back-reference in
     * onCreate, and isInit reads its isInit field.
     */
    private final DHSDKCallback sdkCallback = new DHSDKCallback();
    /**
     * Both account fields stay "" until the matching TaDa setter runs.
     */
    private String accountId = "";
    private String accountType = "";
    private TextView screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        screen = new TextView(this);
        screen.setText("game");
        setContentView(screen);
        sdkCallback.setAppActivity(this);
        // Called before the permission step, so it runs even when the user refuses and the
        // activity finishes.
        uploadLaunchAndSplashStart();
        // The EEA consent applies when the manifest asks for it, otherwise the first-run agreement.
        int permission = DHMetaDataUtils.getBoolean(this, "dh_eea_compliance") ? 0 : 1;
        // SDK init happens only inside onSuccess. The lifecycle overrides below forward to
        // DHSDKHelper whether or not it has run yet.
        hasBasicPermission(permission, new PermissionsListener() {
            @Override
            public void onSuccess() {
                uploadSplashFinish();
                DHSDKHelper.getInstance().init(AppActivity.this, sdkCallback);
                DHSDKHelper.getInstance().onCreate(AppActivity.this);
            }

            @Override
            public void onFail() {
                // Refusal closes the game; onDestroy then clears sActivity.
                finish();
            }
        });
    }

    /**
     * Hands a script to the game engine.
     */
    public void CallJSMethod(final String js) {
        // The script is queued onto the engine's GL thread, so this may be called from any thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    /**
     * The signed-in account for the game's analytics.
     */
    public void TaDaSetAccountSDK(String uid) {
        accountId = uid;
        // The uid is also passed to the analytics plugin, while the account type below is only
        // stored and logged.
        DHSDKHelper.getInstance().getAnalysis().setUid(this, uid);
    }

    public void TaDaSetAccountTypeSDK(String loginType) {
        accountType = loginType;
        Log.d("account type: " + loginType);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountType() {
        return accountType;
    }

    DHSDKCallback getSdkCallback() {
        return sdkCallback;
    }

    // ---- called from JS ----

    public static boolean isInit() {
        // Answers false while no activity exists, that is, before onCreate or after onDestroy.
        return sActivity != null && sActivity.sdkCallback.isInit;
    }

    public static void login() {
        // sActivity is read into a local, so the posted runnable uses the instance current at call
        // time even if sActivity changes before it runs.
        final AppActivity a = sActivity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DHSDKHelper.getInstance().getPlatform().login(a, a.sdkCallback);
            }
        });
    }

    public static void logout() {
        final AppActivity a = sActivity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DHSDKHelper.getInstance().getPlatform().logout(a, a.sdkCallback);
            }
        });
    }

    public static void exit() {
        final AppActivity a = sActivity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DHSDKHelper.getInstance().getPlatform().exit(a, a.sdkCallback);
            }
        });
    }

    public static void setGameUserInfo(final String infoType, final String zoneId, final String areaId, final String areaName,
                                       final String roleId, final String roleName, final String roleLevel, final String roleVipLevel,
                                       final String userGuild, final String roleBalance, final String roleCTime) {
        final AppActivity a = sActivity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                a.sdkCallback.setGameUserInfo(infoType, zoneId, areaId, areaName, roleId, roleName, roleLevel,
                        roleVipLevel, userGuild, roleBalance, roleCTime);
            }
        });
    }

    public static void pay(final String proId, final int proNum, final int price, final String areaId, final String proName,
                           final String rate, final String currency, final String activity, final String id) {
        final AppActivity a = sActivity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                a.sdkCallback.pay(proId, proNum, price, areaId, proName, rate, currency, activity, id);
            }
        });
    }

    public static void initAd() {
        final AppActivity a = sActivity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DHSDKHelper.getInstance().getAd().init(a, a.sdkCallback);
            }
        });
    }

    public static void isAdReady(String placementId, int adType) {
        // Unlike login or pay, this is not posted to the UI thread and runs on the caller's
        // thread.
        DHSDKHelper.getInstance().getAd().couldPlayAd(sActivity, placementId, adType, sActivity.sdkCallback);
    }

    public static void playAd(String placementId, int adType) {
        DHSDKHelper.getInstance().getAd().playAd(sActivity, placementId, adType, sActivity.sdkCallback);
    }

    /**
     * @param json the event's fields as a JSON object; the values are handed on as text
     */
    public static void trackEvent(String eventName, String json) {
        // Each value goes through getString, so {"level":5} yields "level" mapped to "5", and a
        // nested object becomes its JSON text.
        Map<String, Object> values = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                values.put(key, obj.getString(key));
            }
        } catch (Exception e) {
            // On bad JSON, whatever was copied before the failure is kept (possibly nothing), and
            // the event is still tracked below.
            Log.e("trackEvent: " + e);
        }
        DHSDKHelper.getInstance().getAnalysis().trackEvent(sActivity, eventName, values);
    }

    public static void showFaqs() {
        DHSDKHelper.getInstance().getFaq().showFaqs(sActivity);
    }

    public static void showChat() {
        DHSDKHelper.getInstance().getFaq().showChat(sActivity);
    }

    /**
     * Uploads the SDK's log lines from now on, until a line holds both finishLogType and uuid.
     */
    public static void beginLogcat(String uuid, String finishLogType) {
        DHLogcat.getInstance().begin(uuid, finishLogType);
    }

    // ---- lifecycle ----

    @Override
    protected void onStart() {
        super.onStart();
        DHSDKHelper.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DHSDKHelper.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DHSDKHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DHSDKHelper.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DHSDKHelper.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Plugins are told before sActivity is cleared and before super.onDestroy, so they still
        // see a live instance.
        DHSDKHelper.getInstance().onDestroy(this);
        if (sActivity == this) {
            sActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DHSDKHelper.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DHSDKHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
