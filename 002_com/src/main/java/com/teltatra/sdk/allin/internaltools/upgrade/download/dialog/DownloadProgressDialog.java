/*
 * Shows the download progress of the upgrade package and switches between downloading, pending and
 * failed states. show() builds the dialog and stores the activity, listener and version info.
 * updateProgress, downloadPending and downloadFailed post their view updates to a main-looper
 * Handler, so the views are only touched on the main thread. The failed state shows a continue
 * button that asks the listener to download again. When the dialog closes, the dismiss listener
 * clears queued posts and the stored activity, and each posted runnable checks that activity
 * before touching views.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.download.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.internaltools.upgrade.download.DefaultApkUpgradeListener;
import com.teltatra.sdk.allin.internaltools.upgrade.download.VersionInfo;

/**
 * 下载进度弹框
 */
public class DownloadProgressDialog {

    TextView progressTv;  //下载进度text
    Activity activity;  // 上下文
    ProgressBar progressBar; //下载进度条
    View view; // 页面view
    TextView continueDownloadTv; //继续下载button
    Dialog alertDialog; // 弹框对象
    DefaultApkUpgradeListener listener; // 安装包回调
    ImageView closeIv; //关闭按钮
    VersionInfo versionInfo; // 版本信息
    boolean dismissBySystem; // 系统dismiss
    /**
     * The last reported percent. It is kept so that the failed state and the continue click can
     * redraw the bar at the same point.
     */
    int progress; // 进度
    View noConfirmButton; // 父容器


    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Downloading state: hides the continue button and the close icon, shows the no_confirm_button
     * container and clears the root click listener, so taps cannot close the dialog while it
     * downloads.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The activity is nulled when the dialog closes, so any post that arrives afterwards
            // returns here without touching views.
            if (activity == null) return;
            continueDownloadTv.setVisibility(View.GONE);
            noConfirmButton.setVisibility(View.VISIBLE);
            closeIv.setVisibility(View.GONE);//关闭按钮和更新界面不可点击
            view.setOnClickListener(null);
            progressBar.setProgress(progress);
            // The format string takes the percent text. For example, progress 42 becomes "42%".
            String format = activity.getResources().getString(ResUtil.getString(activity,"allin_teltatra_downloading_process"),progress+"%");
            progressTv.setText(format);
        }
    };
    /**
     * Pending state only refreshes the text from the stored progress and leaves the bar and
     * buttons as they are.
     */
    private Runnable penddingRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity == null) return;
            String format = activity.getResources().getString(ResUtil.getString(activity,"allin_teltatra_downloading_process"),progress+"%");
            progressTv.setText(format);
        }
    };

    /**
     * Must run before the other methods, because they all use the views and the dialog created
     * here.
     */
    public void show(final VersionInfo versionInfo, final Activity activity, final DefaultApkUpgradeListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.versionInfo = versionInfo;
        view = activity.getLayoutInflater().inflate(ResUtil.getLayout(activity,"allin_teltatra_downloading_dialog"), null);
        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(view);
        progressTv = (TextView) view.findViewById(ResUtil.getId(activity,"progress_tv"));
        progressBar = (ProgressBar) view.findViewById(ResUtil.getId(activity,"progress_bar"));
        // The normal bar drawable. downloadFailed swaps in the error drawable and the continue
        // click puts this one back.
        progressBar.setProgressDrawable(activity.getResources().getDrawable(ResUtil.getDrawable(activity,"allin_teltatra_progressbar")));
        continueDownloadTv = (TextView) view.findViewById(ResUtil.getId(activity,"bottom_tv"));
        continueDownloadTv.setText(ResourceManager.getString(activity,"allin_teltatra_continue_download"));
        closeIv = (ImageView) view.findViewById(ResUtil.getId(activity,"close_btn"));
        noConfirmButton= view.findViewById(ResUtil.getId(activity,"no_confirm_button"));
        String format = activity.getResources().getString(ResUtil.getString(activity,"allin_teltatra_downloading_process"),"0%");
        progressTv.setText(format);
        // Outside touches never close this dialog. The back key still can, unless versionInfo is
        // non-null (see below).
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();

        // Only acts when a listener exists. It restores the normal drawable, re-enters the
        // downloading state at the last progress, then asks the listener to restart the download.
        continueDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null) {
                    progressBar.setProgressDrawable(activity.getResources().getDrawable(ResUtil.getDrawable(activity,"allin_teltatra_progressbar")));
                    updateProgress(progress);
                    listener.gotoDownloadApk(versionInfo);
                }
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!dismissBySystem && listener!=null){
                    listener.cancelDownloadApk();
                }
                // Dropping every queued post and the activity keeps the state runnables away from
                // the views of a closed dialog.
                handler.removeCallbacksAndMessages(null);
                DownloadProgressDialog.this.activity = null; // 释放上下文引用
            }
        });

        // With any versionInfo, forced or not, the dialog starts non-cancelable. downloadFailed
        // relaxes this for non-forced versions.
        if(this.versionInfo!=null) {
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
        }
    }

    /**
     * 更新任务进度
     * @param progress 下载进度
     */
    public void updateProgress(int progress){
        this.progress = progress;
        // Drops a queued pending refresh, since the downloading runnable writes the same text and
        // also switches the buttons.
        handler.removeCallbacks(penddingRunnable);
        handler.post(progressRunnable); // 更新进度
    }

    /**
     * 下载任务提交
     */
    public void downloadPending(){
        // Leaves the bar and the buttons unchanged and only rewrites the text.
        handler.post(penddingRunnable); // 等待下载
    }

    /**
     * 下载失败
     */
    public void downloadFailed(){
        // Failed state. A forced version stays non-cancelable. A non-forced one becomes
        // cancelable, and its close icon is shown and wired to close the dialog.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) return;
                if(versionInfo.isForce()){ // 强制更新
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    view.setOnClickListener(null); // 点击视图不会消失
                }else{
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.setCancelable(true);
                    closeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            // Closing through the icon also marks the upgrade as completed in
                            // AllinDataManager. Because the flag is not set, the dismiss listener
                            // also reports cancelDownloadApk.
                            AllinDataManager.getInstance().setUpgradeCompletedStatus(true);//ignore task,go next
                        }
                    });
                }
                if(versionInfo!=null && !versionInfo.isForce()) {
                    closeIv.setVisibility(View.VISIBLE);
                }
                // Swaps the no_confirm_button container for the continue button, so the user can
                // retry.
                continueDownloadTv.setVisibility(View.VISIBLE);
                noConfirmButton.setVisibility(View.GONE);
                progressTv.setText(ResourceManager.getString(activity,"allin_teltatra_download_fail"));
                // The error drawable is shown, and the bar keeps the last progress value.
                progressBar.setProgressDrawable(activity.getResources().getDrawable(ResUtil.getDrawable(activity,"allin_teltatra_progressbar_error")));
                progressBar.setProgress(progress);
            }
        });
    }

    /**
     * 关闭弹框
     */
    public void dismiss(){
        // The flag only stops cancelDownloadApk. The dismiss listener still clears queued posts
        // and the activity.
        dismissBySystem = true;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
