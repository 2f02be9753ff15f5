/*
 * Shows the dialog that says the upgrade package has finished downloading and offers to install
 * it. The caller builds it with an Activity, passes the version info and listener through
 * setVersionInfo, then calls show(), which builds the views, reports a show event and connects the
 * install button to the listener. A forced version cannot be closed by the user. A non-forced one
 * closes on back, on an outside touch or on a tap on the content. A close not started through
 * dismiss() is reported to the listener as a cancelled install.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.download.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.download.DefaultApkUpgradeListener;
import com.teltatra.sdk.allin.internaltools.upgrade.download.VersionInfo;

import java.util.HashMap;

/**
 * 安装提醒弹框
 */
public class DownloadCompleteInstallTipDialog {

    private Activity activity; // 上下文
    private TextView gotoInstallTv;  //安装按钮
    private Dialog alertDialog; // 弹框实体
    private DefaultApkUpgradeListener listener; // 下载监听
    private VersionInfo versionInfo; // 版本信息
    private TextView tipTv;  //提示
    private ImageView closeIv;
    /**
     * Set only by dismiss() and never reset, so once dismiss() has run the dismiss listener stays
     * silent for this object, even after a later show().
     */
    private boolean dimissBySystem;


    /**
     * 构造
     * @param activity 上下文
     */
    public DownloadCompleteInstallTipDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置版本信息
     * @param versionInfo 版本信息
     * @param listener 监听
     * @return 返回本身
     */
    public DownloadCompleteInstallTipDialog setVersionInfo(VersionInfo versionInfo, DefaultApkUpgradeListener listener) {
        // Call this before show(), because show() reads both fields while building the dialog.
        // With a null versionInfo, the tip text, the analytics reports and the forced/non-forced
        // cancel rules are all skipped.
        this.versionInfo = versionInfo;
        this.listener = listener;
        return this;
    }

    /**
     * 显示弹框
     * @return 弹框对象
     */
    public DownloadCompleteInstallTipDialog show() {
        // The layout is inflated with no parent and is attached only through setContentView below.
        View view = activity.getLayoutInflater().inflate(ResUtil.getLayout(activity, "allin_teltatra_update_tip_normal_alert_dialog"), null);
        gotoInstallTv = view.findViewById(ResUtil.getId(activity,"normal_update_confirm_btn"));
        tipTv = (TextView) view.findViewById(ResUtil.getId(activity, "tv_normal_update_tips"));
        closeIv = (ImageView) view.findViewById(ResUtil.getId(activity,"normal_update_close_btn"));
        gotoInstallTv.setText(ResourceManager.getString(activity,"allin_teltatra_goto_install"));
        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(view);
        // A ColorDrawable of 0 is fully transparent, so it removes the default dialog frame and
        // only the layout's own drawing shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();
        if(versionInfo!=null) {
            // Every event in this class carries the same three params: the url, plus the size and
            // the force flag as strings.
            HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("url",versionInfo.getUrl());
            hashMap.put("size",versionInfo.getSize()+"");
            hashMap.put("force",versionInfo.isForce()+"");
            ToolsReport.report("allin_sdk_complete_dialog_show",hashMap);
        }
        gotoInstallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(versionInfo!=null) {
                    HashMap<String,Object> hashMap = new HashMap<>();
                    hashMap.put("url",versionInfo.getUrl());
                    hashMap.put("size",versionInfo.getSize()+"");
                    hashMap.put("force",versionInfo.isForce()+"");
                    ToolsReport.report("allin_sdk_complete_dialog_install_click",hashMap);
                }
                if (listener != null) {
                    // The install click does not close the dialog itself. It passes versionInfo,
                    // which may be null, straight to the listener.
                    listener.gotoInstallApk(versionInfo);
                }
            }
        });
        if(versionInfo != null) {
            tipTv.setText(ResourceManager.getString(activity,"allin_teltatra_install_tip_message"));
            // Forced: no close icon, no back key and no outside touch, so only the install button
            // or dismiss() remain.
            if(versionInfo.isForce()){ // 强制更新
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                closeIv.setVisibility(View.GONE);
                view.setOnClickListener(null); // 更新过程中点击背景不会消失
            }else{
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                closeIv.setVisibility(View.VISIBLE);
                // Non-forced: a tap on the content root reports a cancel event and then closes. A
                // child with its own click listener, such as the install button, takes its own
                // clicks instead.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(versionInfo!=null) {
                            HashMap<String,Object> hashMap = new HashMap<>();
                            hashMap.put("url",versionInfo.getUrl());
                            hashMap.put("size",versionInfo.getSize()+"");
                            hashMap.put("force",versionInfo.isForce()+"");
                            ToolsReport.report("kwai_update_complete_dialog_cancel_click",hashMap);
                        }
                        alertDialog.dismiss();
                    }
                });
            }
        }
        // Runs for every close, whether by back key, outside touch, root tap or dismiss(). Only
        // closes that did not go through dismiss() call cancelInstallApk.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!dimissBySystem && listener!=null){
                    listener.cancelInstallApk();
                }
            }
        });
      return this;
    }

    /**
     * 关闭弹框
     */
    public void dismiss(){
        // The flag is set before dismissing so that the onDismiss callback for this close does not
        // report a cancel.
        dimissBySystem = true;
        if (alertDialog != null) {
            alertDialog.dismiss();
            // Clearing the reference makes repeated dismiss() calls do nothing.
            alertDialog = null;
        }
    }
}
