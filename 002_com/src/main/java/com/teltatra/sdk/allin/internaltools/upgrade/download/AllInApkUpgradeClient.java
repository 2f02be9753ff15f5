/*
 * A static front door for APK upgrade actions: each method forwards to the KwaiUpgradeDispatcher
 * singleton, so callers never hold an instance, and only the free-space query adds behaviour of
 * its own.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.download;

import android.app.Activity;

/**
 * 功能：APK升级客户端入口
 **/
public class AllInApkUpgradeClient {

    /**
     * 通过KwaiUpgradeDispatcher下载APK
     *
     * @param activity 当前Activity
     */
    public static void gotoDownloadApk(Activity activity) {
        KwaiUpgradeDispatcher.getInstance().gotoDownloadApk(activity);
    }

    /**
     * 通过KwaiUpgradeDispatcher安装APK
     *
     * @param activity 当前activity
     */
    public static void gotoInstallApk(Activity activity) {
        KwaiUpgradeDispatcher.getInstance().gotoInstallApk(activity);
    }

    /**
     * 通过KwaiUpgradeDispatcher取消下载APK
     *
     * @param activity 当前activity（未使用）
     */
    public static void cancelGotoDownloadApk(Activity activity) {
        // The activity argument is not passed on, because the dispatcher's cancel-download call
        // takes no activity.
        KwaiUpgradeDispatcher.getInstance().cancelGotoDownloadApk();
    }


    /**
     * This goes to a separate dispatcher method from cancelGotoDownloadApk, and in KwaiUpgrade
     * only this one reaches UpdateManager.cancelDownloadApk.
     */
    public static void stopDownloadWhenDownloading() {
        KwaiUpgradeDispatcher.getInstance().stopDownloadWhenDownloading();
    }

    /**
     * 调用UpdateManager类的cancelInstallApk()方法取消APK安装
     *
     * @param activity 当前activity
     */
    public static void cancelGotoInstallApk(Activity activity) {
        KwaiUpgradeDispatcher.getInstance().cancelGotoInstallApk(activity);
    }

    /**
     * 获取失败时返回 Long.MAX_VALUE
     */
    public static long getSdcardFreeSpace() {
        try {
            return KwaiUpgradeDispatcher.getInstance().getSdcardFreeSpace();
        } catch (Throwable e) {
            // Any failure counts as unlimited space, so a caller that compares free space with the
            // APK size still goes ahead with the download.
            return Long.MAX_VALUE;
        }
    }


}
