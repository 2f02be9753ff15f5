/*
 * Tells the user that the upgrade needs storage permission and reacts to the permission result.
 * The constructor registers this object as an activity lifecycle listener through KwaiUtil, so
 * onRequestPermissionsResult gets the results. A Runnable given to setDelayTask runs when
 * WRITE_EXTERNAL_STORAGE is granted, and on denial the dialog is shown again. The button opens the
 * app's settings page for a forced version and reports cancelDownloadApk for a non-forced one.
 * Every close of the dialog unregisters the listener and drops the delayed task.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.download.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.internaltools.upgrade.download.DefaultApkUpgradeListener;
import com.teltatra.sdk.allin.internaltools.upgrade.download.VersionInfo;

/**
 * 权限提示弹框
 */
public class PermissionWaringTipDialog extends ActivityLifeCycleListenerImpl {

    private Activity activity;  //上下文
    private TextView bottomTv; // 按钮
    private Dialog alertDialog; // 弹框
    private DefaultApkUpgradeListener listener; // 功能监听
    private VersionInfo versionInfo; // 版本信息
    private TextView tipTv; // 提示
    private ImageView closeIv;
    private boolean dimissBySystem;
    /**
     * Runs at most once. It is cleared after every permission result and on every close of the
     * dialog.
     */
    private Runnable mDelayTask;

    /**
     * 构造
     * @param activity 上下文
     */
    public PermissionWaringTipDialog(Activity activity) {
        // Registered when the object is built. Removed on any close of the dialog or when the
        // permission is granted.
        KwaiUtil.addActivityLifeCycleListener(this);
        this.activity = activity;
    }

    /**
     * 信息设置
     * @param versionInfo 版本信息
     * @param listener 监听
     * @return 返回本身
     */
    public PermissionWaringTipDialog setVersionInfo(VersionInfo versionInfo, DefaultApkUpgradeListener listener) {
        this.versionInfo = versionInfo;
        this.listener = listener;
        return this;
    }

    /**
     * 显示
     * @return 显示当前对象
     */
    public PermissionWaringTipDialog show() {
        View view = activity.getLayoutInflater().inflate(ResUtil.getLayout(activity, "allin_teltatra_update_tip_alert_dialog"), null);
        bottomTv = view.findViewById(ResUtil.getId(activity, "bottom_tv"));
        tipTv = (TextView) view.findViewById(ResUtil.getId(activity, "tip_tv"));
        closeIv = (ImageView) view.findViewById(ResUtil.getId(activity, "close_btn"));
        bottomTv.setText(ResourceManager.getString(activity, "allin_update_permission_i_set"));
        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.setContentView(view);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // While this window is visible, the lock screen may still turn on with the screen on.
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        alertDialog.show();
        bottomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing first triggers the dismiss listener, which unregisters this object and
                // clears the delayed task.
                alertDialog.dismiss();
                if (listener != null) {
                    // Forced: opens the system app-details page for this package. NEW_TASK is
                    // added because the start comes from the view's context.
                    if(versionInfo.isForce()){ // 强制更新  进入设置
                        Intent intent=new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri=Uri.fromParts("package", view.getContext().getPackageName(), null);
                        intent.setData(uri);
                        view.getContext().startActivity(intent);
                    }else{ // 非强制更新 关闭更新项
                        listener.cancelDownloadApk();
                    }
                }
            }
        });
        if (versionInfo != null) {
            // The message is formatted with the package size as produced by
            // KwaiUtil.getFileSizeStr.
            String format = activity.getResources().getString(ResUtil.getString(activity, "allin_update_permission_need"),KwaiUtil.getFileSizeStr(versionInfo.getSize()));
            tipTv.setText(format);
            // Forced: neither the back key nor an outside touch closes the dialog.
            if(versionInfo.isForce()){ // 强制更新
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                closeIv.setVisibility(View.GONE);
                view.setOnClickListener(null);
            }else{
                // Non-forced: the back key, an outside touch or a tap on the content root closes
                // the dialog, and this path does not call the listener.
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
                KwaiUtil.removeActivityLifeCycleListener(PermissionWaringTipDialog.this);
                mDelayTask = null;
            }
        });
        return this;
    }

    /**
     * 消失
     */
    public void dismiss(){
        dimissBySystem = true;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the WRITE_EXTERNAL_STORAGE entry is acted on, and grantResults is read at the same
        // index as permissions.
        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) { // 存储权限获取成功
                        // On grant: unregister, run the waiting step, then close through
                        // dismiss(), which marks the close as programmatic.
                        KwaiUtil.removeActivityLifeCycleListener(this);
                        if (mDelayTask != null) {
                            mDelayTask.run();// 继续下一步操作
                        }
                        dismiss(); // 权限dialog消失
                    }else{
                        // On denial, show() builds a fresh dialog on the stored activity and
                        // replaces the alertDialog reference.
                        show(); // 存储权限获取失败
                    }
                }
            }
        }
        // Cleared after every result, whether granted, denied or with no matching entry, so a task
        // set once runs at most once.
        mDelayTask = null;
    }

    public void setDelayTask(Runnable runnable){
        mDelayTask = runnable;
    }
}
