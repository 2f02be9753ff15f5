/*
 * Shows a web page in a full-screen dialog built in code, under a title bar with the activity's
 * title and a close button. The page in the "url" argument loads when the view is created, and
 * addJavascriptInterface and hideHead act on the views created there. Going back walks the page
 * history first and closes only when none is left. Closing reports a cancel, while callbackOk
 * reports success with the caller's own request code.
 */
package com.dh.platform.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;
import com.dh.platform.listener.PlatformDialogListener;

/**
 * 全屏网页对话框：顶部标题栏（标题和关闭按钮）加网页；地址在参数 "url" 中
 */
public class WebViewDialog extends DialogFragment implements PlatformDialogListener {
    protected WebView mWebView;
    /**
     * 0 until setCallback is called.
     */
    protected int mRequestCode;
    protected IDHSDKCallback mCallback;
    /**
     * What the page's JS bridge asks of the dialog (back, close).
     */
    protected PlatformDialogListener gc = this;
    /**
     * Kept so hideHead can remove the title bar after the view exists.
     */
    private View mHead;

    public static WebViewDialog newInstance(String url) {
        WebViewDialog dialog = new WebViewDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setCallback(int requestCode, IDHSDKCallback callback) {
        mRequestCode = requestCode;
        mCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme with no window title, so only the bar built below sits above the page.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout head = new LinearLayout(activity);
        head.setOrientation(LinearLayout.HORIZONTAL);
        TextView title = new TextView(activity);
        title.setText(activity.getTitle());
        // Zero width with weight 1 gives the title all the room the close button leaves.
        head.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        head.addView(close);
        mHead = head;
        root.addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mWebView = new WebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this view instead of handing
        // it to another app.
        mWebView.setWebViewClient(new WebViewClient());
        // Zero height with weight 1 gives the page everything below the title bar.
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Bundle args = getArguments();
        String url = args == null ? null : args.getString("url");
        // Without a url argument the page stays blank.
        if (url != null) {
            Log.d("WebViewDialog load " + url);
            mWebView.loadUrl(url);
        }
        return root;
    }

    public void hideHead() {
        if (mHead != null) {
            mHead.setVisibility(View.GONE);
        }
    }

    public void addJavascriptInterface(Object bridge, String name) {
        // mWebView is created in onCreateView, so this must come after the view exists.
        mWebView.addJavascriptInterface(bridge, name);
    }

    public void showDialog(Activity activity, String tag) {
        show(activity.getFragmentManager(), tag);
    }

    @Override
    public void onBack() {
        // A web view not yet created also leads to a cancel.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            cancelDialog();
        }
    }

    @Override
    public void webClose() {
        cancelDialog();
    }

    /**
     * Closes the dialog and reports (mRequestCode, 1, "cancel").
     */
    public void cancelDialog() {
        // Dismissal is only queued, so the callback below runs before the dialog is actually gone.
        dismissDialog();
        if (mCallback != null) {
            mCallback.onDHSDKResult(mRequestCode, 1, "cancel");
        }
    }

    /**
     * Closes the dialog; safe from the page's bridge thread.
     */
    public void dismissDialog() {
        // Bridge calls from the page arrive off the main thread, so the dismiss is posted to the
        // main looper. isAdded skips it when the dialog was already removed by the time the post
        // runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Reports success (0) with the given request code rather than mRequestCode, and leaves the
     * dialog open.
     */
    public void callbackOk(int requestCode, String msg) {
        if (mCallback != null) {
            mCallback.onDHSDKResult(requestCode, 0, msg);
        }
    }
}
