/*
 * Handles the APK upgrade mode by reading the shared UpdateManager flag and passing the version
 * info to the listener it was built with, either to its download path or to its market path.
 * Cancel goes to the same listener.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.handler;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.internaltools.upgrade.download.DefaultApkUpgradeListener;
import com.teltatra.sdk.allin.internaltools.upgrade.download.UpdateManager;
import com.teltatra.sdk.allin.internaltools.upgrade.download.VersionInfo;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;

/**
 * @Desc APK 下载更新
 */
public class DownloadApkHandler extends UpgradeModeHandler {
    private static final String TAG = "DownloadApkHandler";
    private DefaultApkUpgradeListener mListener;
    private VersionInfo versionInfo;

    public DownloadApkHandler(VersionInfo versionInfo, DefaultApkUpgradeListener defaultApkUpgradeListener) {
        this.mListener = defaultApkUpgradeListener;
        this.versionInfo = versionInfo;
    }

    @Override
    public UpgradeMode getMode() {
        return UpgradeMode.APK;
    }

    @Override
    public void startUpgrade() {
        // apk下载升级
        Flog.d(TAG, "开始下载  can download apk:" + UpdateManager.getInstance().getCanDownloadApk());
        // When the flag is false the market path is taken without checking the URL at all.
        if (UpdateManager.getInstance().getCanDownloadApk()) {
            // 直接下载
            if (!TextUtils.isEmpty(versionInfo.getUrl())) {
                mListener.gotoDownloadApk(versionInfo);
            } else {
                // An empty or null URL is only logged; no listener method is called, so the
                // upgrade stops here without further notice.
                Flog.e(TAG, "download url is empty!!!");
            }
        } else {
            mListener.gotoMarket(versionInfo);
        }
    }

    @Override
    public void cancel() {
        mListener.cancelDownloadApk();
    }
}
