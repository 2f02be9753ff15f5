/*
 * A singleton that forwards each IUpgrade call to a plugin and creates a KwaiUpgrade on first use.
 * Every public method goes through getPlugin, which runs init first, so callers need no separate
 * setup. If construction throws, mPlugin stays null and hasInit stays false: each call then does
 * nothing, and the next call retries.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.download;

import android.app.Activity;

public class KwaiUpgradeDispatcher implements IUpgrade {

    /**
     * This is set only after the plugin was built, so init runs its body until one attempt
     * succeeds.
     */
    private boolean hasInit;

    protected IUpgrade mPlugin;

    public static KwaiUpgradeDispatcher getInstance() {
        return KwaiUpgradeDispatcherHolder.INSTANCE;
    }

    private KwaiUpgradeDispatcher() {

    }


    @Override
    public void gotoDownloadApk(Activity activity) {
        IUpgrade plugin = getPlugin();
        if (plugin != null) {
            plugin.gotoDownloadApk(activity);
        }
    }

    private IUpgrade getPlugin() {
        // init is called on every access and returns at once after the first success.
        init();
        return mPlugin;
    }

    public void init() {
        if (hasInit) return;
        try {
            mPlugin = new KwaiUpgrade();
            hasInit = true;
        } catch (Exception e) {
        }
    }

    @Override
    public void gotoInstallApk(Activity activity) {
        IUpgrade plugin = getPlugin();
        if (plugin != null) {
            plugin.gotoInstallApk(activity);
        }
    }

    @Override
    public void cancelGotoDownloadApk() {
        IUpgrade plugin = getPlugin();
        if (plugin != null) {
            plugin.cancelGotoDownloadApk();
        }
    }

    @Override
    public void stopDownloadWhenDownloading() {
        IUpgrade plugin = getPlugin();
        if (plugin != null) {
            plugin.stopDownloadWhenDownloading();
        }
    }

    @Override
    public void cancelGotoInstallApk(Activity activity) {
        IUpgrade plugin = getPlugin();
        if (plugin != null) {
            plugin.cancelGotoInstallApk(activity);
        }
    }

    @Override
    public long getSdcardFreeSpace() {
        IUpgrade plugin = getPlugin();
        if (plugin != null) {
            return plugin.getSdcardFreeSpace();
        }
        // With no plugin this reports 0 free bytes, so a caller comparing free space with the APK
        // size sees too little space. For example, 0 against 50 MB shows the storage warning.
        return 0;
    }

    private static class KwaiUpgradeDispatcherHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is created
         * then and only once.
         */
        private static KwaiUpgradeDispatcher INSTANCE = new KwaiUpgradeDispatcher();
    }
}
