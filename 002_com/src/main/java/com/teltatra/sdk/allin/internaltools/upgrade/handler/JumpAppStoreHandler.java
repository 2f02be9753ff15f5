/*
 * Sends the user to an app store page for the version's package name. For a fixed list of channel
 * names it builds a market-scheme VIEW intent, pins it to that channel's store package and starts
 * it from the main activity. Any other channel, or any exception along the way, falls back to the
 * handler the factory creates for the version's default upgrade type. Every fallback is reported,
 * and an exception is also reported as a jump error.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.handler;

import android.content.Intent;
import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.ApkUtil;
import com.teltatra.sdk.allin.internaltools.upgrade.UpgradeDelegate;
import com.teltatra.sdk.allin.internaltools.upgrade.model.HttpVersionInfo;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @Desc 跳转商店
 */
public class JumpAppStoreHandler extends UpgradeModeHandler{
    private HttpVersionInfo mVersionInfo;

    public JumpAppStoreHandler(HttpVersionInfo versionInfo) {
        mVersionInfo = versionInfo;
    }

    @Override
    public UpgradeMode getMode() {
        return UpgradeMode.APPSTORE;
    }

    @Override
    public void startUpgrade() {
        String channelName = AllinDataManager.getInstance().getChannel();
        // List membership is checked with a case-sensitive contains, while the branches below use
        // equalsIgnoreCase. A channel that differs from a listed name only in letter case fails
        // this check and goes straight to the fallback.
        List<String> channelLists =
                Arrays.asList("huawei", "vivo", "oppo", "honor", "ysdk", "ksoppo");
        try {
            if (channelLists.contains(channelName)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + mVersionInfo.getPackageName()));
                if ("huawei".equalsIgnoreCase(channelName)) {
                    intent.setPackage("com.huawei.appmarket");
                } else if ("vivo".equalsIgnoreCase(channelName)) {
                    intent.setPackage("com.bbk.appstore");
                } else if ("oppo".equalsIgnoreCase(channelName) || "ksoppo".equalsIgnoreCase(channelName)) {
                    // For these two channels the first store package is used when ApkUtil reports
                    // it installed, otherwise the second.
                    if (ApkUtil.isAppInstalled(AllinBaseManager.getInstance().getContext(), "com.heytap.market")) {
                        intent.setPackage("com.heytap.market");
                    } else {
                        intent.setPackage("com.oppo.market");
                    }
                } else if ("honor".equalsIgnoreCase(channelName)) {
                    intent.setPackage("com.hihonor.appmarket");
                } else if ("ysdk".equalsIgnoreCase(channelName)) {
                    intent.setPackage("com.tencent.android.qqdownloader");
                }
                // A null main activity, or no activity able to handle the pinned intent, throws
                // here, and the catch below runs the fallback.
                ActivityLifeCycleManager.ins().getMainActivity().startActivity(intent);
            } else {
                handleDefaultJumpAppstore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback runs first, so its event is sent before this error event; a null
            // exception message is stored in the map as null.
            handleDefaultJumpAppstore();
            HashMap<String, Object> eventParams = new HashMap<>();
            eventParams.put("errorMsg", e.getMessage());
            eventParams.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
            eventParams.put("type", UpgradeDelegate.getCurrVersionInfo().getUpgradeType());
            ToolsReport.report("allin_sdk_update_jump_error", eventParams);
        }
    }

    /**
     * 跳转商店失败兜底逻辑
     */
    private void handleDefaultJumpAppstore() {
        // The default type is an int mode code; the factory returns null for codes it has no
        // branch for, and then no handler runs.
        int upgradeType = mVersionInfo.getDefaultUpgradeType();
        UpgradeModeHandler handler = UpgradeHandlerFactory.create(upgradeType);
        if (handler != null) {
            handler.startUpgrade();
        }
        // Only for the NONE code does the user get a toast asking them to update from the store,
        // and that toast is shown from the main activity.
        if (upgradeType == UpgradeMode.NONE.getMode()) {
            ToastManager.showToast(
                    ActivityLifeCycleManager.ins().getMainActivity(),
                    "跳转商店失败，请前往商店更新");
        }
        // 跳转商店失败，上报兜底更新策略
        HashMap<String, Object> eventParams = new HashMap<>();
        // The fallback event is sent for every default type, including NONE and codes that
        // produced no handler.
        eventParams.put("type", upgradeType);
        ToolsReport.report("allin_sdk_update_fallback", eventParams);
    }

    @Override
    public void cancel() {

    }
}
