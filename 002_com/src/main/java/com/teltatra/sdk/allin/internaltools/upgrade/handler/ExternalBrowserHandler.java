/*
 * Opens the version info's URL through ApkUtil. When that call reports failure, it sends an error
 * event with the update trace id and the current upgrade type; it has no fallback and cancel does
 * nothing.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.handler;

import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.ApkUtil;
import com.teltatra.sdk.allin.internaltools.upgrade.UpgradeDelegate;
import com.teltatra.sdk.allin.internaltools.upgrade.model.HttpVersionInfo;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;

import java.util.HashMap;

/**
 * @Desc 外部浏览器打开
 */
public class ExternalBrowserHandler extends UpgradeModeHandler {
    private HttpVersionInfo mVersionInfo;

    public ExternalBrowserHandler(HttpVersionInfo versionInfo) {
        mVersionInfo = versionInfo;
    }

    @Override
    public UpgradeMode getMode() {
        return UpgradeMode.BROWSER;
    }

    @Override
    public void startUpgrade() {
        boolean ret = ApkUtil.openExternalBrowser(mVersionInfo.getUrl());
        // Only a false return is reported; a successful open sends no event from here.
        if (!ret) {
            // 外部浏览器打开失败，上报失败日志
            HashMap<String, Object> eventParams = new HashMap<>();
            eventParams.put("errorMsg", "打开浏览器失败");
            eventParams.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
            // The type comes from UpgradeDelegate's current version info, not from mVersionInfo;
            // when the factory builds this handler, both start as the same object.
            eventParams.put("type", UpgradeDelegate.getCurrVersionInfo().getUpgradeType());
            ToolsReport.report("allin_sdk_update_jump_error", eventParams);
        }
    }

    @Override
    public void cancel() {

    }
}
