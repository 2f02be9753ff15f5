/*
 * Base for platform dialogs that fill the whole screen: onStart stretches the window to its
 * parent, and subclasses inflate a layout looked up by name through onCreateView. setCallback sets
 * where results go and the request code they carry, which defaults to 2.
 */
package com.dh.platform.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;

/**
 * 平台全屏对话框的基类：按名称加载布局，取消时回调 (mRequestCode, 1, "cancel")
 */
public class DHPlatformBaseDialog extends DialogFragment {
    protected Context mCtx;
    protected IDHSDKCallback mCallback;
    protected int mRequestCode = 2;

    /**
     * Where the dialog's results go, and the request code they carry.
     */
    public void setCallback(int requestCode, IDHSDKCallback callback) {
        mRequestCode = requestCode;
        mCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is kept as the context for layout lookups, so onCreateView relies
        // on onCreate having run.
        mCtx = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot, String layoutName) {
        return inflater.inflate(DHResourceUtils.getLayout(layoutName, mCtx), container, attachToRoot);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can be null, for example when showsDialog is off, and then the layout change
        // is skipped.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showDialog(Activity activity, String tag) {
        show(activity.getFragmentManager(), tag);
    }

    public void cancelDialog() {
        // Allowing state loss lets a cancel close the dialog even after the activity has saved its
        // state. The cancel is reported only when a callback was set.
        dismissAllowingStateLoss();
        if (mCallback != null) {
            mCallback.onDHSDKResult(mRequestCode, 1, "cancel");
        }
    }
}
