/*
 * Shows the standard update prompt and routes its buttons to the UpgradeModeHandler. show() builds
 * a fresh Dialog through createDialog() and reports the display. Confirm starts the upgrade; the
 * close button, shown only for optional updates, reports a cancel click and closes the dialog. A
 * dismiss listener uses the dismissBySystem flag to tell user closes from dismiss() calls, and
 * only user closes mark the upgrade completed and cancel the handler.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.download.UpdateManager;
import com.teltatra.sdk.allin.internaltools.upgrade.handler.UpgradeModeHandler;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;

import java.util.HashMap;
import java.util.Map;

public class NormalUpdateTipDialog extends BaseUpdateTipDialog {

    /**
     * Holds the dialog from the latest show(); dismiss() sets it to null.
     */
    private Dialog mUpdateTipsDialog;

    /**
     * 是否被系统dismiss掉，而不是用户手动vanish
     */
    private boolean dismissBySystem;

    public NormalUpdateTipDialog(UpgradeModeHandler mHandler) {
        super(mHandler);
    }

    @Override
    protected Dialog createDialog() {

        LayoutInflater inflater = mActivity.getLayoutInflater();
        final View view = inflater.inflate(ResourceManager.findLayoutByName(mActivity, "allin_teltatra_update_tip_normal_alert_dialog"), null);
        TextView confirm = view.findViewById(ResUtil.getId(mActivity, "normal_update_confirm_btn"));
        confirm.setText(ResourceManager.getString(mActivity, "allin_teltatra_goto_download"));
        TextView tips = view.findViewById(ResUtil.getId(mActivity, "tv_normal_update_tips"));
        ImageView cancel = view.findViewById(ResUtil.getId(mActivity, "normal_update_close_btn"));

        // Confirm always starts the upgrade, but only the APK route closes the prompt here; for
        // other routes the prompt stays open after confirm.
        confirm.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                mHandler.startUpgrade();
                if (versionInfo != null && versionInfo.getUpgradeType() == UpgradeMode.APK.getMode()) {
                    NormalUpdateTipDialog.this.dismiss();
                }
            }
        });

        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The back key and outside taps cannot close it, so it closes only through the button code
        // or dismiss().
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // A transparent window background means only the inflated layout's own drawing shows.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        // With no version record, the tip keeps the layout's default text and the close button
        // gets no listener.
        if (null != versionInfo) {

            // An empty description falls back to the message template. For example, size 0 or
            // downloads disabled gives an empty suffix, while a positive size with downloads
            // allowed adds the formatted size in parentheses.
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

            if (versionInfo.isForce()) {
                // 强制更新时不显示关闭按钮
                cancel.setVisibility(View.GONE);
            } else {
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // Reports the cancel, then closes the dialog directly rather than through
                        // dismiss(). dismissBySystem therefore stays false, and the listener marks
                        // the upgrade completed and cancels the handler.
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
                        ToolsReport.report("allin_sdk_update_cancel_click", map);
                        dialog.dismiss();
                    }
                });
            }
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only user-driven closes mark the upgrade completed and cancel. dismiss() sets
                // the flag first, and show() resets it; a replaced dialog's late close is skipped.
                if (!dismissBySystem && dialog == mUpdateTipsDialog) {
                    AllinDataManager.getInstance().setUpgradeCompletedStatus(true);
                    mHandler.cancel();
                }
            }
        });
        return dialog;
    }

    @Override
    public BaseUpdateTipDialog show() {
        // Each call builds a new dialog; a dialog left open from an earlier call stays up, but its
        // close no longer takes the cancel path because it is no longer mUpdateTipsDialog.
        try {
            dismissBySystem = false;
            mUpdateTipsDialog = createDialog();
            mUpdateTipsDialog.show();
            reportDialogShow();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }


    @Override
    public void dismiss() {
        // Must be set before dismissing so the dismiss listener sees a system close. It stays true
        // until the next show().
        dismissBySystem = true;
        if (null != mUpdateTipsDialog) {
            if (mUpdateTipsDialog.isShowing()) {
                mUpdateTipsDialog.dismiss();
            }
            // Dropping the reference makes any later close of that dialog fail the listener's
            // identity check.
            mUpdateTipsDialog = null;
        }
    }


    /**
     * Sends the display event with force set to "1" for forced or "2" for optional, plus the raw
     * upgrade type code and the update trace id; nothing is sent without a version record.
     */
    private void reportDialogShow() {
        if (versionInfo == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("force", versionInfo.isForce() ? "1" : "2");
        params.put("type", versionInfo.getUpgradeType());
        params.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
        ToolsReport.report("allin_sdk_update_show", params);
    }
}
