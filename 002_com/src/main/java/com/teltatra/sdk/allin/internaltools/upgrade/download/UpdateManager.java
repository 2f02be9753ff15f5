/*
 * Singleton driving the APK upgrade flow. checkUpdate or setUpVersionInfo must store the server
 * version info first, because every later step reads it. Downloading reuses an already valid file;
 * otherwise it starts a FileDownloader task whose events are relayed to the single
 * DefaultApkUpgradeListener, and it checks the finished file by md5. installApp then hands the
 * file to ApkUtil. The cancel methods either pause the task or mark an optional upgrade as done.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.BaseDownloadTask;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.FileDownloadLargeFileListener;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.FileDownloader;
import com.teltatra.sdk.allin.base.allinbase.utils.MD5Util;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.internaltools.upgrade.ApkUtil;
import com.teltatra.sdk.allin.internaltools.upgrade.model.HttpVersionInfo;

import java.io.File;

/**
 * APK 下载更新: 保存版本信息, 下载安装包并通知 DefaultApkUpgradeListener, 安装下载好的安装包
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    private static final UpdateManager sInstance = new UpdateManager();

    private final DefaultApkUpgradeListener mListener = new DefaultApkUpgradeListener();

    /**
     * Kept alongside the wrapped VersionInfo because the file name and the md5 check read
     * versionCode and md5 from it.
     */
    private HttpVersionInfo mHttpVersionInfo;

    private VersionInfo mVersionInfo;

    /**
     * Non-null only while a download runs; it is cleared on completion, on error and on cancel.
     */
    private BaseDownloadTask mDownloadTask;

    public static UpdateManager getInstance() {
        return sInstance;
    }

    /**
     * 有新版本时开始APK更新流程
     */
    public void checkUpdate(HttpVersionInfo versionInfo) {
        setUpVersionInfo(versionInfo);
        // Only notifies the listener; this method starts no download itself.
        mListener.onApkNeedDownload(mVersionInfo);
    }

    public void setUpVersionInfo(HttpVersionInfo versionInfo) {
        mHttpVersionInfo = versionInfo;
        mVersionInfo = new VersionInfo(versionInfo);
    }

    public VersionInfo getVersionInfo() {
        return mVersionInfo;
    }

    public DefaultApkUpgradeListener getAllinApkUpgradeListener() {
        return mListener;
    }

    /**
     * 海外包走应用商店更新, 不直接下载安装包
     */
    public boolean getCanDownloadApk() {
        return !AllinDataManager.getInstance().isOverseaEnv();
    }

    public void gotoDownloadByDownloder(Activity activity) {
        if (mVersionInfo == null || TextUtils.isEmpty(mVersionInfo.getUrl())) {
            Flog.e(TAG, "no version info to download");
            mListener.onDownloadFaild();
            return;
        }
        final File apkFile = getApkFile();
        // A file left by an earlier run that passes the checks is reported as complete without
        // downloading again.
        if (isApkReady(apkFile)) {
            mListener.onApkDownloadComplete(mVersionInfo);
            return;
        }
        mListener.onDownloadWaiting();
        // The target path contains the package name and versionCode, so a new version never reuses
        // an older file. One automatic retry is allowed.
        mDownloadTask = FileDownloader.getImpl().create(mVersionInfo.getUrl())
                .setPath(apkFile.getAbsolutePath())
                .setAutoRetryTimes(1)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        mListener.onDownloadWaiting();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // Skipped while the total is unknown, that is 0 or negative. For example,
                        // 30 MB of 120 MB gives 30*100/120 = 25. Multiplying before dividing keeps
                        // the integer percentage from rounding down to 0.
                        if (totalBytes > 0) {
                            mListener.onDownloadProgress((int) (soFarBytes * 100 / totalBytes));
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        Flog.d(TAG, "download paused");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        mDownloadTask = null;
                        // The finished file is checked again, so a corrupt or mismatched download
                        // is deleted and reported as failed instead of being offered for install.
                        if (isApkReady(apkFile)) {
                            mListener.onDownloadProgress(100);
                            mListener.onApkDownloadComplete(mVersionInfo);
                        } else {
                            Flog.e(TAG, "downloaded apk md5 mismatch");
                            apkFile.delete();
                            mListener.onDownloadFaild();
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        mDownloadTask = null;
                        Flog.e(TAG, "download apk error: " + e.getMessage());
                        mListener.onDownloadFaild();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                });
        mDownloadTask.start();
    }

    public void installApp(Activity activity) {
        File apkFile = getApkFile();
        // Returns silently when the file is missing, and does not check the md5 again here.
        if (activity == null || !apkFile.exists()) {
            Flog.e(TAG, "installApp: no activity or apk file");
            return;
        }
        ApkUtil.installApk(activity, apkFile);
    }

    public void cancelDownloadApk() {
        // Does nothing when no task is running, and the listener gets no callback for a cancel.
        if (mDownloadTask != null) {
            mDownloadTask.pause();
            mDownloadTask = null;
        }
    }

    /**
     * 可选更新取消安装后不再拦截登录
     */
    public void cancelInstallApk() {
        // Only optional upgrades are marked completed; declining a forced one leaves the status
        // unchanged.
        if (mVersionInfo != null && !mVersionInfo.isForce()) {
            AllinDataManager.getInstance().setUpgradeCompletedStatus(true);
        }
    }

    private File getApkFile() {
        Context context = AllinBaseManager.getInstance().getContext();
        // Prefers app-specific external storage and falls back to upgrade under the internal files
        // dir when that is unavailable. For example, package com.x.game with versionCode 12 gives
        // com.x.game_12.apk.
        File dir = context.getExternalFilesDir("upgrade");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "upgrade");
        }
        return new File(dir, mVersionInfo.packageName + "_" + mHttpVersionInfo.getVersionCode() + ".apk");
    }

    /**
     * 文件存在, 且接口给了md5时md5一致
     */
    private boolean isApkReady(File apkFile) {
        // An empty file counts as not ready, so an interrupted zero-byte file is downloaded again.
        if (!apkFile.exists() || apkFile.length() == 0) {
            return false;
        }
        String md5 = mHttpVersionInfo.getMd5();
        if (TextUtils.isEmpty(md5)) {
            // Without an md5 from the server, any non-empty file is accepted.
            return true;
        }
        try {
            return md5.equalsIgnoreCase(MD5Util.toHexString(MD5Util.getFileMD5Digest(apkFile)));
        } catch (Exception e) {
            // A read or hashing failure counts as not ready instead of being thrown to the caller.
            return false;
        }
    }
}
