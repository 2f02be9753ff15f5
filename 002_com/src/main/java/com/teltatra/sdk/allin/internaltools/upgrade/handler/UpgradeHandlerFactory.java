/*
 * Maps an int mode code to a new handler, reading the current version info from UpgradeDelegate at
 * call time. Codes with no branch return null, which every caller must check.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.handler;

import com.teltatra.sdk.allin.internaltools.upgrade.UpgradeDelegate;
import com.teltatra.sdk.allin.internaltools.upgrade.download.UpdateManager;
import com.teltatra.sdk.allin.internaltools.upgrade.model.HttpVersionInfo;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;

/**
 * @Desc 创建更新处理者
 */
public class UpgradeHandlerFactory {

    public static UpgradeModeHandler create(int mode) {
        UpgradeModeHandler handler = null;
        HttpVersionInfo versionInfo = UpgradeDelegate.getCurrVersionInfo();
        if (mode == UpgradeMode.APK.getMode()) {
            // Must run before getVersionInfo below, since the APK handler is given whatever
            // version info the manager holds after this call, not versionInfo itself.
            UpdateManager.getInstance().setUpVersionInfo(versionInfo);
            handler = new DownloadApkHandler(UpdateManager.getInstance().getVersionInfo(),
                    UpdateManager.getInstance().getAllinApkUpgradeListener());
        } else if (mode == UpgradeMode.BROWSER.getMode()) {
            handler = new ExternalBrowserHandler(versionInfo);
        } else if (mode == UpgradeMode.APPSTORE.getMode()) {
            handler = new JumpAppStoreHandler(versionInfo);
        } else if (mode == UpgradeMode.TAPTAP.getMode()) {
            // Built without version info; its state comes from the reflected component instead.
            handler = new TapTapUpdateHandler();
        } else if (mode == UpgradeMode.PROTOCOL.getMode()) {
            handler = new ProtocolHandler(versionInfo);
        }
        return handler;
    }
}
