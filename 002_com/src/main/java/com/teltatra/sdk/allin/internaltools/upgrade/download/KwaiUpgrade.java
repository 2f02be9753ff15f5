/*
 * The default IUpgrade: it hands download, install and install-cancel to the UpdateManager
 * singleton, and it measures free space on external storage. Its cancelGotoDownloadApk does
 * nothing. Stopping a running download is handled by UpdateManager.cancelDownloadApk.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.download;

import android.app.Activity;
import android.os.Environment;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.util.FileDownloadUtils;

public class KwaiUpgrade implements IUpgrade {


    @Override
    public void gotoDownloadApk(Activity activity) {
        UpdateManager.getInstance().gotoDownloadByDownloder(activity);
    }

    @Override
    public void gotoInstallApk(Activity activity) {
        UpdateManager.getInstance().installApp(activity);
    }

    // 不做任何处理
    @Override
    public void cancelGotoDownloadApk() {
    }

    @Override
    public void stopDownloadWhenDownloading() {
        UpdateManager.getInstance().cancelDownloadApk();
    }

    @Override
    public void cancelGotoInstallApk(Activity activity) {
        UpdateManager.getInstance().cancelInstallApk();
    }

    @Override
    public long getSdcardFreeSpace() {
        // The free bytes reported by FileDownloadUtils for the external storage root path, which
        // is looked up again on every call.
        return FileDownloadUtils.getFreeSpaceBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
