/*
 * Starts a log upload through LogUploadManager and, when the upload completes, shows a dialog with
 * the result that can be copied to the clipboard. invokeSync returns as soon as the upload is
 * started. Progress and errors are only logged, and only onComplete leads to any UI.
 * showSuccessDialog builds the dialog inside ThreadUtil.executeUI rather than on the thread the
 * callback runs on.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinCommonDialog;
import com.teltatra.sdk.allin.comp.log.LogUploadManager;
import com.teltatra.sdk.allin.comp.tools_mock.common.Constants;
import com.teltatra.sdk.allin.core.allin.log.LogReportManager;

/**
 * @name UploadLogFunction
 * @description 上传日志
 */
public class UploadLogFunction extends BaseFunction {
    private static final String TAG = "UploadLogFunction";

    @Override
    public String getFuncName() {
        return "上传日志";
    }

    @Override
    public String invokeSync() {
        Flog.d(TAG, "开始上传日志");
        // Only exceptions thrown while starting the upload are caught here. They are logged, and
        // the same result string is returned either way.
        try {
            LogUploadManager.startUploadLog(new LogReportManager.UploadListener() {
                @Override
                public void onResponseProgress(long sendBytes, long totalBytes, boolean done) {
                    Flog.d(TAG, "onResponseProgress");
                }

                @Override
                public void onError(int code, String errorMsg) {
                    Flog.d(TAG, "onError errorCode=" + code + ", errorMsg=" + errorMsg);
                }

                @Override
                public void onComplete(String fileKey, String url) {
                    Flog.d(TAG, "upload log success:" + fileKey + url);
                    // The file key and the url are joined with no separator, so the dialog and the
                    // copied text show them as one string.
                    String content = fileKey + url;
                    showSuccessDialog(content);
                }
            });
        } catch (Exception e) {
            Flog.d(TAG, "上传日志异常：" + e);
        }
        return "执行日志上传";
    }

    private void showSuccessDialog(String content) {
        ThreadUtil.executeUI(() -> {
            // The activity is looked up when the UI task runs, not when the upload started, so the
            // dialog attaches to whatever activity is on top at that moment.
            Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
            AllinCommonDialog dialog = new AllinCommonDialog.Builder()
                    .setMessage(content)
                    .setPositiveButton("复制", new AllinCommonDialog.OnClickListener() {
                        @Override
                        public void onClick(KwaiFrameView v) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("label", content);
                            // Copies the same joined text, then shows a toast and closes the
                            // dialog view.
                            clipboard.setPrimaryClip(clip);
                            ToastManager.showToast(activity, "内容已复制");
                            v.finish();
                        }
                    })
                    .create();
            // The dialog appears by being added to the frame view manager for that activity, not
            // through a show call on the dialog itself.
            KwaiFrameViewManager.getInstance().add(activity, dialog);
        });
    }

    @Override
    public int getFuncType() {
        return Constants.FUNC_UPLOAD_LOG;
    }
}
