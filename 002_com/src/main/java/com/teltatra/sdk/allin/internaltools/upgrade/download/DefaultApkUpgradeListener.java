/*
 * Runs the default upgrade UI: it turns download callbacks into dialogs that are shown, updated
 * and dismissed, and it sends the user's choices back through AllInApkUpgradeClient. Four weak
 * references track the dialogs it has shown. A reference whose get() is non-null means that dialog
 * is still up, and each method checks this before creating another copy. The usual path runs from
 * onApkNeedDownload (space check, then tip dialog) to gotoDownloadApk (progress dialog and
 * download start), then progress callbacks, then onApkDownloadComplete or gotoInstallApk (install
 * tip and install). Download milestones and store jumps are sent to ToolsReport.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.UpgradeDelegate;
import com.teltatra.sdk.allin.internaltools.upgrade.download.dialog.DownloadCompleteInstallTipDialog;
import com.teltatra.sdk.allin.internaltools.upgrade.download.dialog.DownloadProgressDialog;
import com.teltatra.sdk.allin.internaltools.upgrade.download.dialog.SdcardSpeaceWaringTipDialog;
import com.teltatra.sdk.allin.internaltools.upgrade.handler.UpgradeHandlerFactory;
import com.teltatra.sdk.allin.internaltools.upgrade.handler.UpgradeModeHandler;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;
import com.teltatra.sdk.allin.internaltools.upgrade.widget.BaseUpdateTipDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * APP下载监听
 *
 */
public class DefaultApkUpgradeListener implements AllInApkUpgradeListener {
    private final static String TAG = "DefaultApkUpgradeListen";

    /**
     * Because these are weak, a dialog can be collected once nothing else holds it, and get()
     * returning null is then treated exactly like a dialog that was never shown.
     */
    private WeakReference<DownloadProgressDialog> downloadProgressDialogWeakReference;
    private WeakReference<DownloadCompleteInstallTipDialog> downloadCompleteInstallTipDialogWeakReference;
    private WeakReference<SdcardSpeaceWaringTipDialog> sdcardSpeaceWaringTipDialogWeakReference;
    private WeakReference<BaseUpdateTipDialog> updateTipDialogWeakReference;

    @Override
    public void onWithoutForceUpgrade() {
        Flog.v(TAG, " onDontNeedUpgrade");
    }

    @Override
    public void onApkNeedDownload(final VersionInfo versionInfo) {
        // Free bytes are compared with the APK size. For example, 30 MB free against a 50 MB
        // package shows the storage warning and returns without any update tip. A failed space
        // query reports Long.MAX_VALUE, so it always passes.
        if (AllInApkUpgradeClient.getSdcardFreeSpace() < versionInfo.getSize()) {
            //内存不足
            if (sdcardSpeaceWaringTipDialogWeakReference == null || sdcardSpeaceWaringTipDialogWeakReference.get() == null) {
                SdcardSpeaceWaringTipDialog sdcardSpeaceWaringTipDialog = new SdcardSpeaceWaringTipDialog(KwaiUtil.getMainActivity());
                // Passing this lets the warning dialog call back into this listener, for example
                // to cancel or to download.
                sdcardSpeaceWaringTipDialog.setVersionInfo(versionInfo, this);
                sdcardSpeaceWaringTipDialog.show();
                sdcardSpeaceWaringTipDialogWeakReference = new WeakReference<SdcardSpeaceWaringTipDialog>(sdcardSpeaceWaringTipDialog);
            }
            return;
        }
        //正在下载中
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null)
            return;

        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null){
            return;
        }
        //弹出版本更新提示的 UI
        if (updateTipDialogWeakReference != null && updateTipDialogWeakReference.get() != null)
            return;

        Flog.w(TAG, "startUpdate show updateTipdialog");

        // If there is no handler for the APK mode, or it is not supported, nothing is shown and no
        // reference is stored, so the next callback tries again.
        UpgradeModeHandler handler = UpgradeHandlerFactory.create(UpgradeMode.APK.getMode());
        if (handler == null || !handler.isSupport()) {
            return;
        }
        handler.showUpdateTipDialog();
        // The handler's dialog is remembered so that later onApkNeedDownload calls return early
        // while it is still up.
        updateTipDialogWeakReference = new WeakReference<>(handler.getUpdateTipDialog());



    }

    @Override
    public void onApkDownloadComplete(VersionInfo versionInfo) {


        // The report is sent only when versionInfo is present, and size and force are sent as
        // strings.
        if(versionInfo != null){
            HashMap<String, Object> params = new HashMap<>();
            params.put("url", versionInfo.getUrl());
            params.put("size", versionInfo.getSize()+"");
            params.put("force", versionInfo.isForce()+"");
            ToolsReport.report("allin_sdk_update_download_complete", params);
        }


        // If a download was shown in progress, its dialog is closed and installation starts at
        // once. Control then falls through, so the install tip dialog below is shown as well.
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.get().dismiss();
            downloadProgressDialogWeakReference.clear();
            AllInApkUpgradeClient.gotoInstallApk(KwaiUtil.getMainActivity());
        }


        // Only one install tip dialog is kept at a time.
        if (downloadCompleteInstallTipDialogWeakReference != null && downloadCompleteInstallTipDialogWeakReference.get() != null)
            return;
        DownloadCompleteInstallTipDialog downloadCompleteInstallTipDialog = new DownloadCompleteInstallTipDialog(KwaiUtil.getMainActivity()).setVersionInfo(versionInfo, this);
        downloadCompleteInstallTipDialogWeakReference = new WeakReference<DownloadCompleteInstallTipDialog>(downloadCompleteInstallTipDialog);
        downloadCompleteInstallTipDialog.show();
    }

    @Override
    public void onDownloadWaiting() {
        // Waiting, progress and failure updates are dropped when no progress dialog is live.
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null)
            downloadProgressDialogWeakReference.get().downloadPending();
    }

    @Override
    public void onDownloadProgress(int percent) {
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null)
            downloadProgressDialogWeakReference.get().updateProgress(percent);

        // Only these exact values are reported. If the percent jumps from 19 to 21, the 20
        // milestone sends nothing, and 0 and 100 are never reported.
        if(percent == 20 || percent == 40 || percent == 60 || percent == 80){
            HashMap<String, Object> params = new HashMap<>();
            params.put("process", percent);
            ToolsReport.report("allin_sdk_update_download_process", params);
        }

    }

    @Override
    public void onDownloadFaild() {
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null)
            downloadProgressDialogWeakReference.get().downloadFailed();
    }

    /**
     * Intentionally empty: the default listener shows no UI for this case.
     */
    @Override
    public void onForceUpgradeFailNoStorePermission(VersionInfo versionInfo) {

    }

    /**
     * SDK下载接口 提供给每个SDK 本身的更新自动调用并执行下载
     *
     * @param versionInfo 需要SDK 每个接入方自己提供
     */
    public void gotoDownloadApk(VersionInfo versionInfo) {
        // A null versionInfo is ignored: nothing is dismissed or started.
        if (versionInfo == null)
            return;

        // The update tip dialog is closed first so that the progress dialog takes its place.
        if (updateTipDialogWeakReference != null && updateTipDialogWeakReference.get() != null) {
            updateTipDialogWeakReference.get().dismiss();
            updateTipDialogWeakReference.clear();
        }


        // An existing progress dialog is reused, but the download call below runs on every
        // invocation.
        if (downloadProgressDialogWeakReference == null || downloadProgressDialogWeakReference.get() == null) {
            DownloadProgressDialog downloadProgressDialog = new DownloadProgressDialog();
            downloadProgressDialog.show(versionInfo, KwaiUtil.getMainActivity(), this);
            downloadProgressDialogWeakReference = new WeakReference<DownloadProgressDialog>(downloadProgressDialog);
        }

        AllInApkUpgradeClient.gotoDownloadApk(KwaiUtil.getMainActivity());
    }

    /**
     * 应用商店
     */
    public void gotoMarket(VersionInfo versionInfo) {
        Flog.d(TAG, "gotoMarket");
        if (versionInfo == null)
            return;
        // An activity is needed both to resolve the intents and to start them, so without one the
        // method only logs.
        Activity activity = KwaiUtil.getMainActivity();
        if (activity == null){
            Flog.e(TAG, "gotoMarket error: KwaiUtil.getMainActivity() is null");
            return;
        }
        if (TextUtils.isEmpty(versionInfo.packageName)){
            Flog.e(TAG, "versionInfo.packageName is empty");
            return;
        }
        try {
            // The first attempt is a market URI limited to the store app's package. If nothing can
            // handle it, an https details page is tried with any handler, such as a browser. If
            // that also fails, only a toast is shown.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + versionInfo.packageName));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + versionInfo.packageName));
                if (intent1.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent1);
                } else {
                    Toast.makeText(activity, "You don't have google market, not even a browser!", Toast.LENGTH_SHORT).show();
                }
            }
            
            // This report is sent after any outcome that did not throw, including the toast-only
            // case. Its type comes from UpgradeDelegate.getCurrVersionInfo, not from the argument.
            HashMap<String, Object> params = new HashMap<>();
            params.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
            params.put("type", UpgradeDelegate.getCurrVersionInfo().getUpgradeType());
            ToolsReport.report("allin_sdk_update_jump", params);
        } catch (Exception e) {
            e.printStackTrace();
            
            HashMap<String, Object> params = new HashMap<>();
            params.put("errorMsg", e.getMessage());
            params.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
            params.put("type", UpgradeDelegate.getCurrVersionInfo().getUpgradeType());
            ToolsReport.report("allin_sdk_update_jump_error", params);
            
            Flog.e(TAG, e.getMessage());
        }
    }

    /**
     * SDK安装接口 提供给每个SDK 本身的更新自动调用并执行安装
     *
     * @param versionInfo 需要SDK 每个接入方自己提供
     */
    public void gotoInstallApk(VersionInfo versionInfo) {
        // The progress dialog is closed before the install tip, so the two never show together.
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.get().dismiss();
            downloadProgressDialogWeakReference.clear();
        }

        //下载完成弹窗未显示时才弹出
        if (downloadCompleteInstallTipDialogWeakReference == null || downloadCompleteInstallTipDialogWeakReference.get() == null) {
            // If there is no main activity, the last activity known to the lifecycle manager is
            // used. If both are null, no tip is shown, but the install call below still runs.
            Activity activity = KwaiUtil.getMainActivity();
            if (activity == null) {
                activity = ActivityLifeCycleManager.ins().getLastActivity();
            }
            if (activity != null) {
                DownloadCompleteInstallTipDialog downloadCompleteInstallTipDialog = new DownloadCompleteInstallTipDialog(activity).setVersionInfo(versionInfo, this);
                downloadCompleteInstallTipDialogWeakReference = new WeakReference<DownloadCompleteInstallTipDialog>(downloadCompleteInstallTipDialog);
                downloadCompleteInstallTipDialog.show();
            }
        }

        // Installation is requested every time, whether or not a tip dialog was created just now.
        AllInApkUpgradeClient.gotoInstallApk(KwaiUtil.getMainActivity());
    }

    /**
     * 取消下载更新
     */
    public void cancelDownloadApk() {
        // These lines only drop the references and do not dismiss the dialogs. Later calls can
        // then create fresh dialogs.
        if (sdcardSpeaceWaringTipDialogWeakReference != null && sdcardSpeaceWaringTipDialogWeakReference.get() != null) {
            sdcardSpeaceWaringTipDialogWeakReference.clear();
        }

        if (updateTipDialogWeakReference != null && updateTipDialogWeakReference.get() != null) {
            updateTipDialogWeakReference.clear();
        }

        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.clear();
        }

        // Through the dispatcher this reaches KwaiUpgrade.cancelGotoDownloadApk, which does
        // nothing. Stopping an active download goes through stopDownloadWhenDownloading.
        AllInApkUpgradeClient.cancelGotoDownloadApk(KwaiUtil.getMainActivity());
    }

    /**
     * 取消安装更新
     */
    public void cancelInstallApk() {
        // As with cancelling a download, only the reference is cleared, and the install tip dialog
        // itself is left as it is.
        if (downloadCompleteInstallTipDialogWeakReference != null && downloadCompleteInstallTipDialogWeakReference.get() != null) {
            downloadCompleteInstallTipDialogWeakReference.clear();
        }
        // Through the dispatcher this ends in UpdateManager.cancelInstallApk.
        AllInApkUpgradeClient.cancelGotoInstallApk(KwaiUtil.getMainActivity());
    }
}
