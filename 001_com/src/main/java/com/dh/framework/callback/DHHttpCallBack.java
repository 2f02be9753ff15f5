/*
 * Base callback for HTTP requests that owns an optional loading dialog for one request's life:
 * onStart shows it, onRetry retitles it, and onSuccess or onFailure dismiss and drop it.
 * Subclasses that override a hook need to call super to keep the dialog in step.
 */
package com.dh.framework.callback;

import android.content.Context;

import com.dh.framework.widget.DHLoadingDialog;
import com.dh.logsdk.log.Log;

/**
 * 接口回调
 */
public abstract class DHHttpCallBack<T> {

    /**
     * Null when no loading indicator was requested; set back to null after the first success or
     * failure, so later calls leave it alone.
     */
    private DHLoadingDialog loadingDialog;

    private boolean printLog = true;
    private long requestTime = 0;

    public DHHttpCallBack() {

    }

    public DHHttpCallBack(Context context) {
        this(context, true);
    }

    /**
     * Always creates a dialog, using msg as its tip text.
     */
    public DHHttpCallBack(Context context, String msg) {
        loadingDialog = new DHLoadingDialog(context);
        loadingDialog.setTipsText(msg);
    }

    public DHHttpCallBack(Context context, boolean showLoading) {
        if (showLoading) {
            loadingDialog = new DHLoadingDialog(context);
        }
    }

    public DHHttpCallBack(Context context, boolean showLoading, boolean isPrintLog) {
        if (showLoading) {
            loadingDialog = new DHLoadingDialog(context);
        }
        printLog = isPrintLog;
    }

    public void onStart() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.showDialog();
        }
    }

    public void onSuccess(T t) {
        if (printLog) {
            // printLog gates only this success log; onFailure always logs.
            Log.d(t != null ? t.toString() : "no http result");
        }
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
        Log.e(" Throwable-->>" + (t == null ? "" : t.getMessage()) + ", strMsg -->>" + strMsg + ",  errorno -->>" + errorNo);
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
    }

    public void onRetry(int retryNo) {
        Log.d("接口重试中,当前重试剩余 " + retryNo + " 次");
        if (loadingDialog != null) {
            // dh_retrying is passed unchanged to the dialog as its tip text.
            loadingDialog.setTipsText("dh_retrying");
        }
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
