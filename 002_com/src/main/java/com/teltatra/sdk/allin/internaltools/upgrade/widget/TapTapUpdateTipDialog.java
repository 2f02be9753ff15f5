/*
 * Shows the update prompt for the TAPTAP route, or skips it and starts the upgrade at once when
 * isTapTapInstalled() finds the app missing. Confirm starts the upgrade without closing the
 * dialog. Cancel reports a click, then either closes the dialog or, for a forced update, kills the
 * app's other processes and its own. As in the normal dialog, dismissBySystem separates dismiss()
 * calls from user closes, and only user closes of the current dialog mark the upgrade completed
 * and cancel the handler.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ApkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.download.UpdateManager;
import com.teltatra.sdk.allin.internaltools.upgrade.handler.UpgradeModeHandler;

import java.util.HashMap;
import java.util.Map;

public class TapTapUpdateTipDialog extends BaseUpdateTipDialog {
    private static final String TAG = "TapTapUpdateTipDialog";
    /**
     * Holds the dialog from the latest show(); dismiss() sets it to null.
     */
    private Dialog alertDialog;
    /**
     * 是否被系统dismiss掉，而不是用户手动vanish
     */
    private boolean dismissBySystem;

    public TapTapUpdateTipDialog(UpgradeModeHandler handler) {
        super(handler);
    }

    @Override
    protected Dialog createDialog() {
        // This local shadows the field, so the cancel listener closes the dialog built here, while
        // the dismiss listener compares against the field.
        Dialog alertDialog;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        final View view = inflater.inflate(ResourceManager.findLayoutByName(mActivity, "allin_teltatra_update_tip_taptap_alert_dialog"), null);
        TextView tips = view.findViewById(ResUtil.getId(mActivity, "tv_taptap_update_tips"));
        TextView cancel = view.findViewById(ResUtil.getId(mActivity, "tv_taptap_update_cancel"));
        TextView confirm = view.findViewById(ResUtil.getId(mActivity, "tv_taptap_update_confirm"));
        // Confirm only starts the upgrade; the dialog stays open.
        confirm.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                mHandler.startUpgrade();
            }
        });

        alertDialog = new Dialog(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(view);
        // The back key and outside taps cannot close it.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = alertDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        // User-driven closes mark the upgrade completed and cancel the handler. dismiss() sets
        // dismissBySystem first to skip this, and show() resets the flag; a replaced dialog's
        // late close is skipped.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!dismissBySystem && dialog == TapTapUpdateTipDialog.this.alertDialog) {
                    AllinDataManager.getInstance().setUpgradeCompletedStatus(true);
                    mHandler.cancel();
                }
            }
        });
        // Without a version record, the tip keeps the layout's text and the cancel button gets no
        // listener.
        if (null != versionInfo) {
            // Same fallback as the normal dialog: a positive size with downloads allowed adds a
            // parenthesized size to the template; otherwise the suffix is empty.
            if (TextUtils.isEmpty(versionInfo.getDescription())) {
                String tempText = "";
                if (versionInfo.getSize() > 0 && UpdateManager.getInstance().getCanDownloadApk()) {
                    tempText = "(" + KwaiUtil.getFileSizeStr(versionInfo.getSize()) + ")";
                }
                String textStr = mActivity.getResources().getString(ResUtil.getString(mActivity, "allin_teltatra_update_tip_message"), tempText);
                tips.setText(textStr);
            } else {
                tips.setText(versionInfo.getDescription());
            }
            cancel.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
                    ToolsReport.report("allin_sdk_taptap_update_cancel_click", map);
                    // A forced update cannot be declined, so cancelling ends the app: other
                    // processes are killed first, then the current one, and the dismiss listener
                    // never runs.
                    if (versionInfo.isForce()) {
                        android.app.Application application = AllinBaseManager.getInstance().getApplication();
                        ApkUtil.killAllOtherProcess(application);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        // Closing directly leaves dismissBySystem false, so the listener records
                        // completion and cancels the handler.
                        alertDialog.dismiss();
                    }
                }
            });
        }
        return alertDialog;
    }


    @Override
    public TapTapUpdateTipDialog show() {
        dismissBySystem = false;
        // When the app is missing, no dialog is built and no display is reported; the handler
        // starts the upgrade directly.
        if (!isTapTapInstalled()) {//未安装taptap
            mHandler.startUpgrade();
            return this;
        }
        try {
            alertDialog = createDialog();
            alertDialog.show();
            reportDialogShow();
        } catch (Exception e) {
            // A build or show failure is logged, and nothing is reported.
            Flog.e(TAG, "show dialog error", e);
        }
        return this;
    }

    /**
     * Checks one of two package names depending on isOverseaEnv(), using the main activity
     * captured in the constructor.
     */
    private boolean isTapTapInstalled() {
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            return ApkUtil.appInstalled(mActivity, "com.taptap.global");
        }
        return ApkUtil.appInstalled(mActivity, "com.taptap");
    }

    @Override
    public void dismiss() {
        // Set before closing so the listener treats this as a system close; it stays true until
        // the next show().
        dismissBySystem = true;
        if (null != alertDialog) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // Clearing the field makes a later close of the old dialog fail the listener's
            // identity check.
            alertDialog = null;
        }
    }

    /**
     * Same fields as the normal dialog's report (force "1" or "2", the upgrade type and the trace
     * id) under this dialog's own event name; skipped without a version record.
     */
    private void reportDialogShow() {
        if (versionInfo == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("force", versionInfo.isForce() ? "1" : "2");
        params.put("type", versionInfo.getUpgradeType());
        params.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
        ToolsReport.report("allin_sdk_taptap_update_show", params);
    }
}
