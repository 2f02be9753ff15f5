/*
 * Drives an upgrade through a component loaded by reflection from a fixed class name, so this
 * handler compiles and runs without that component present. The constructor resolves the class,
 * fetches its singleton and asks whether it is initialized, and that answer becomes isSupport.
 * startUpgrade sends a jump event and then calls the component's updateGame. It supplies its own
 * tip dialog class instead of the base one.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.handler;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;
import com.teltatra.sdk.allin.internaltools.upgrade.widget.BaseUpdateTipDialog;
import com.teltatra.sdk.allin.internaltools.upgrade.widget.TapTapUpdateTipDialog;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * @Desc taptap更新
 */
public class TapTapUpdateHandler extends UpgradeModeHandler {
    private static final String TAG = "TapTapUpdateHandler";
    /**
     * Stays false if any reflective step fails or isInitialized returns null, so callers checking
     * isSupport skip this mode.
     */
    private boolean mInitialized;
    private Class<?> mClazz;
    private Object mTapTapInstance;
    public TapTapUpdateHandler( ) {
        try {
            mClazz = Class.forName("com.teltatra.sdk.allin.comp.taptap.TapTapFeatureImpl");
            // getInstance is called with the class as receiver; for a static method, Method.invoke
            // ignores the receiver.
            mTapTapInstance = mClazz.getMethod("getInstance").invoke(mClazz);
            Object invoke = mClazz.getDeclaredMethod("isInitialized").invoke(mTapTapInstance);
            mInitialized = invoke != null ? (boolean) invoke : false;
        } catch (Exception e) {
            Flog.d(TAG, "invokeTapTapUpdate Exception e:" + e);
        }

    }
    @Override
    public UpgradeMode getMode() {
        return UpgradeMode.TAPTAP;
    }

    @Override
    public boolean isSupport() {
        return mInitialized;
    }

    @Override
    public void startUpgrade() {
        // The event is sent before the call, so it is reported even when the reflective call then
        // fails.
        reportTapTapUpdate();
        invokeTapTapUpdate();
    }

    private void invokeTapTapUpdate() {
        try {
            // Resolution is retried here when the constructor failed before setting these fields;
            // a failure is only logged, and nothing falls back.
            if (mClazz == null) {
                mClazz = Class.forName("com.teltatra.sdk.allin.comp.taptap.TapTapFeatureImpl");
            }
            if (mTapTapInstance == null) {
                mTapTapInstance = mClazz.getMethod("getInstance").invoke(mClazz);
            }
            Method updateGame = mClazz.getDeclaredMethod("updateGame");
            updateGame.invoke(mTapTapInstance);
        } catch (Exception e) {
            Flog.d(TAG, "invokeTapTapUpdate Exception e:" + e);
        }
    }

    @Override
    protected BaseUpdateTipDialog createUpdateTipDialog() {
        return new TapTapUpdateTipDialog(this);
    }

    private void reportTapTapUpdate() {
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
        eventParams.put("type", "4");
        ToolsReport.report("allin_sdk_update_jump", eventParams);
    }

    @Override
    public void cancel() {

    }
}
