/*
 * Initializes the TapTap SDK with a client id and token read from the Allin properties, then opens
 * the TapTap game update page. init() must succeed before an update can run: it checks the main
 * activity and the config, and sets isInitialized only when TapTapSdk.init returns without an
 * exception. updateTapTapGame checks that flag and the activity, starts the update flow, and
 * reports result codes to the wrapper layer through callback. updateGame runs the same path with
 * reporting turned off by the one-shot needCallback flag. All of this state lives in one shared
 * instance, which the holder class creates.
 */
package com.teltatra.sdk.allin.comp.taptap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;

import java.util.Map;
import java.util.Properties;

public class TapTapFeatureImpl extends CommonCompTemplate {
    /**
     * Becomes true only when TapTapSdk.init returns normally. It stays false if init() returns
     * early or throws, and every update request then fails with 20108.
     */
    private boolean isInitialized = false;
    /**
     * Default is true, so updateTapTapGame reports its results unless updateGame has just cleared
     * this flag for a single call.
     */
    private boolean needCallback = true;
    // 单例
    public static TapTapFeatureImpl getInstance() {
        return Holder.INS;
    }

    /**
     * The JVM initializes the holder class only once, on the first getInstance call, so INS is
     * created lazily and only one instance exists.
     */
    private static class Holder {
        private static final TapTapFeatureImpl INS = new TapTapFeatureImpl();
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public void init() {
        super.init();
        Activity mainActivity = ActivityLifeCycleManager.ins().getMainActivity();
        // Returns without touching isInitialized. A later init() call runs the whole sequence
        // again.
        if (mainActivity == null || mainActivity.isFinishing()) {
            Flog.w(TAG, "init activity is null or finishing");
            return;
        }
        // SDK logging is turned on only when the "All_" tag is loggable at DEBUG level on the
        // device.
        boolean isDebug = Log.isLoggable("All_", Log.DEBUG);
        String clientId = "";
        String clientToken = "";

        Properties config = AllinDataManager.getInstance().getAllinProperties();
        if (config != null) {
            // 获取配置的clientId
            clientId = config.getProperty(TAPTAP_CLIENT_ID, "");
            // 获取配置的clientToken
            clientToken = config.getProperty(TAPTAP_CLIENT_TOKEN, "");
        }

        // Both values are required. When getAllinProperties returns null, both stay empty and init
        // stops here, so the SDK is never initialized.
        if (clientId.isEmpty() || clientToken.isEmpty()) {
            Flog.w(TAG, "init config params is empty, please check......");
            return;
        }

        TapTapSdkOptions options = new TapTapSdkOptions(clientId, clientToken, 0);
        options.setEnableLog(isDebug);

        try {
            TapTapSdk.init(mainActivity, options);
            isInitialized = true;
        } catch (Exception e) {
            isInitialized = false;
            Flog.e(TAG, "TapTapSdk init Exception e:" + e);
        }
    }

    /**
     * 打开taptap更新游戏页面
     */
    public void updateGame() {
        // updateTapTapGame reads needCallback and sets it back to true, so only this request
        // sends no wrapper callbacks.
        this.needCallback = false;
        updateTapTapGame(null);
    }

    /**
     * 打开taptap更新游戏页面
     */
    public void updateTapTapGame(Map<String, Object> params) {
        // The flag is read and reset before any check. Every exit from this call then uses the
        // same notify value, and even an early return restores the default for the next request.
        final boolean notify = needCallback;
        needCallback = true;
        if (!isInitialized) {
            Flog.w(TAG, "taptap sdk not initialized");
            callback(20108, "taptap sdk not initialized", notify);
            return;
        }

        Activity mainActivity = ActivityLifeCycleManager.ins().getMainActivity();
        if (!NoneUtil.isValidActivity(mainActivity)) {
            Flog.w(TAG, "updateTapTapGame activity is null or finishing");
            callback(20108, "Game is closing", notify);
            return;
        }

        // The callback handles only cancellation. On cancel it marks the upgrade as completed in
        // AllinDataManager and reports 10001.
        TapTapUpdate.updateGame(mainActivity, new TapTapUpdateCallback() {
            @Override
            public void onCancel() {
                AllinDataManager.getInstance().setUpgradeCompletedStatus(true);
                callback(10001, "user cancel taptap update game", notify);
            }
        });
        // Success is reported as soon as the update page is requested, not when it closes. If the
        // user cancels later, a second result, 10001, goes out with the same notify value.
        callback(1, "success", notify);
    }


    /**
     * Every result is sent under the "commonComp" / "updateTapTapGame" names. When notify is
     * false, nothing is sent.
     */
    private void callback(int code, String msg, boolean notify) {
        if (!notify) {
            return;
        }
        BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                "updateTapTapGame", code, msg, null);
    }

    @Override
    public void attachBaseContext(Context base, String extra) {
    }

    @Override
    public String getName() {
        return "comp-taptap";
    }

    @Override
    public String getVersion() {
        return "3.7.0";
    }

    private static final String TAG = "TapTapFeatureImpl";
    /**
     * Property keys looked up in the Allin properties during init().
     */
    public static final String TAPTAP_CLIENT_ID = "taptap_client_id";
    public static final String TAPTAP_CLIENT_TOKEN = "taptap_client_token";
}
