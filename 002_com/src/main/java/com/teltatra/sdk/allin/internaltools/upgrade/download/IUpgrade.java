package com.teltatra.sdk.allin.internaltools.upgrade.download;

import android.app.Activity;

/**
 * The contract KwaiUpgradeDispatcher forwards to. Free space must be in the unit of
 * VersionInfo.getSize().
 */
public interface IUpgrade {

    /**
     * 调用下载APK的逻辑
     *
     * @param activity 当前activity
     */
    void gotoDownloadApk(Activity activity);

    /**
     * 调用安装APK的逻辑
     *
     * @param activity 当前activity
     */
    void gotoInstallApk(Activity activity);

    /**
     * 取消下载APK的逻辑
     */
    void cancelGotoDownloadApk();

    /**
     * 下载APK时取消下载的逻辑
     */
    void stopDownloadWhenDownloading();

    /**
     * 取消安装APK的逻辑
     *
     * @param activity 当前activity
     */
    void cancelGotoInstallApk(Activity activity);

    /**
     * sd卡剩余容量的计算方法
     *
     * @return long - 容量大小
     */
    long getSdcardFreeSpace();
}
