/*
 * Wraps one lazily created, non-cancelable ProgressDialog tied to the given context. The tip text
 * is resolved once in setTipsText, then applied both to a live dialog and to every later show.
 * Showing happens only for a running Activity and always on its UI thread; dismissing is posted to
 * the UI thread for an Activity and runs inline for any other context.
 */
package com.dh.framework.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.dh.framework.utils.DHResourceUtils;

/**
 * 加载中对话框；提示文字可以是字符串资源名
 */
public class DHLoadingDialog {
    private final Context context;
    private ProgressDialog dialog;
    /**
     * Already resolved text, empty until setTipsText receives a non-null value.
     */
    private String tips = "";

    public DHLoadingDialog(Context context) {
        this.context = context;
    }

    public void setTipsText(String text) {
        // Null clears the text instead of being resolved.
        tips = text == null ? "" : DHResourceUtils.getString(text, context);
        if (dialog != null) {
            dialog.setMessage(tips);
        }
    }

    public String getTipsText() {
        return tips;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showDialog() {
        // A plain Context or a finishing Activity cannot host the dialog window, so the call is
        // dropped.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setCancelable(false);
                }
                dialog.setMessage(tips);
                dialog.show();
            }
        });
    }

    public void dismissDialog() {
        if (dialog == null && !(context instanceof Activity)) {
            return;
        }
        Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(dismiss);
        } else {
            dismiss.run();
        }
    }
}
