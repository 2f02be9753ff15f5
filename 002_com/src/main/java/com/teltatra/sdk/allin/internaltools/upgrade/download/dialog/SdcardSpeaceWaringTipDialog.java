/*
 * Warns that storage lacks room for the upgrade package and shows the required size. The flow is
 * the same as in the other tip dialogs: construct, setVersionInfo, then show(). For a forced
 * version the button quits by killing the app's own process. For a non-forced one the button
 * closes the dialog and reports cancelDownloadApk. Closes not started through dismiss() report a
 * cancel as well.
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
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.internaltools.upgrade.download.DefaultApkUpgradeListener;
import com.teltatra.sdk.allin.internaltools.upgrade.download.VersionInfo;

/**
 * 存储空间不够，给予提示信息
 */
public class SdcardSpeaceWaringTipDialog {

    private Activity activity; // 上下文
    private TextView bottomTv; // 按钮
    private Dialog alertDialog; // 弹框
    private DefaultApkUpgradeListener listener; // 功能监听
    private VersionInfo versionInfo; // 版本信息
    private TextView tipTv; // 提示
    private ImageView closeIv;
    private boolean dimissBySystem;

    public SdcardSpeaceWaringTipDialog(Activity activity) {
        this.activity = activity;
    }

    public SdcardSpeaceWaringTipDialog setVersionInfo(VersionInfo versionInfo, DefaultApkUpgradeListener listener) {
        this.versionInfo = versionInfo;
        this.listener = listener;
        return this;
    }

    public SdcardSpeaceWaringTipDialog show() {
        View view = activity.getLayoutInflater().inflate(ResUtil.getLayout(activity, "allin_teltatra_update_tip_alert_dialog"), null);
        bottomTv = (TextView) view.findViewById(ResUtil.getId(activity, "bottom_tv"));
        tipTv = (TextView) view.findViewById(ResUtil.getId(activity, "tip_tv"));
        closeIv = (ImageView) view.findViewById(ResUtil.getId(activity, "close_btn"));
        // The button label depends on the case: the quit wording for a forced version, the plain
        // acknowledge wording otherwise, including when versionInfo is null.
        if(versionInfo!=null && versionInfo.isForce()) {
            bottomTv.setText(ResourceManager.getString(activity,"allin_sdcard_space_i_know_quit"));
        }else {
            bottomTv.setText(ResourceManager.getString(activity,"allin_sdcard_space_i_know"));
        }

        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(view);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();
        bottomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (listener != null) {
                    if(versionInfo.isForce()){
                        // Forced: the upgrade cannot go ahead, so the current process is killed
                        // and the app ends.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }else {
                        listener.cancelDownloadApk();
                    }
                }
            }
        });
        if(versionInfo != null) {
            // The message is formatted with the package size as produced by
            // KwaiUtil.getFileSizeStr.
            String format = activity.getResources().getString(ResUtil.getString(activity,"allin_teltatra_sdcard_space_notenough"),KwaiUtil.getFileSizeStr(versionInfo.getSize()));
            tipTv.setText(format);
            // Forced: no close icon, back key or outside touch, so the button is the only way out.
            if(versionInfo.isForce()){
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                closeIv.setVisibility(View.GONE);
                view.setOnClickListener(null);
            }else{
                // Non-forced: the back key, an outside touch or a tap on the content root closes
                // the dialog.
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                closeIv.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        }
      alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Any close not started through dismiss() reports cancelDownloadApk to the
                // listener.
                if(!dimissBySystem && listener!=null){
                    listener.cancelDownloadApk();
                }
            }
        });
       return this;
    }

    public void dismiss(){
        // The flag is set before dismissing so the dismiss listener skips the cancel report, and
        // clearing the reference makes repeated calls do nothing.
        dimissBySystem = true;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
