/*
 * Launches the version info's custom protocol string as a VIEW intent from the main activity. If
 * any step throws, it logs the message and hands over to the handler the factory builds for the
 * default upgrade type. Unlike the store handler, it reports no event.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.internaltools.upgrade.model.HttpVersionInfo;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;

/**
 * @Desc 自定义协议
 */
public class ProtocolHandler extends UpgradeModeHandler{
    private static final String TAG = "ProtocolHandler";
    private HttpVersionInfo mVersionInfo;

    public ProtocolHandler(HttpVersionInfo versionInfo) {
        mVersionInfo = versionInfo;
    }
    @Override
    public UpgradeMode getMode() {
        return UpgradeMode.PROTOCOL;
    }

    @Override
    public void startUpgrade() {
        try {
            Activity mainActivity = ActivityLifeCycleManager.ins().getMainActivity();
            // A missing main activity, or no activity able to handle this URI, throws and lands in
            // the catch below.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(mVersionInfo.getCustomProtocol()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            Flog.e(TAG, "执行兜底逻辑 协议更新失败：" + e.getMessage());
            handleDefaultStrategy();
        }
    }

    /**
     * 跳转失败兜底逻辑
     */
    private void handleDefaultStrategy() {
        // A default type the factory does not map yields null, and the upgrade then ends with only
        // the log line above.
        UpgradeModeHandler handler = UpgradeHandlerFactory.create(mVersionInfo.getDefaultUpgradeType());
        if (handler != null) {
            handler.startUpgrade();
        }
    }

    @Override
    public void cancel() {

    }
}
