/*
 * Shows a full-screen, transparent web dialog for account linking and exposes a JavaScript bridge
 * named "CDLAndroid" to the page. Each bind or link result coming from the page goes first to the
 * inherited DHDomesticJs handling. The dialog then reports success to its caller through
 * callbackOk with its own request code and dismisses itself. The page's close request cancels the
 * dialog instead. linkAccountResult also saves the linked account locally, so the next login can
 * reuse it.
 */
package com.dh.platform.channel.dianhun.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.dianhun.DHDomesticJs;
import com.dh.platform.data.AccountStore;
import com.dh.platform.listener.PlatformDialogListener;
import com.dh.platform.widget.WebViewDialog;

import org.json.JSONObject;

public class LinkDialog extends WebViewDialog {

    /**
     * Returns the base WebViewDialog type for callers that only need the generic dialog, and
     * delegates to newInstance_2.
     */
    public static WebViewDialog newInstance(String url) {
        return newInstance_2(url);
    }

    /**
     * The url travels in the fragment arguments under the key "url", so a recreated fragment keeps
     * it.
     */
    public static LinkDialog newInstance_2(String url) {
        LinkDialog dialog = new LinkDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        hideHead();
        // An ARGB value with zero alpha makes the web view fully transparent, so the page draws
        // its own backdrop over the game.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        // The bridge receives the activity, the web view and gc as its listener, so results reach
        // the same listener the base dialog uses.
        addJavascriptInterface(new DHLinkJs(getActivity(), mWebView, gc), "CDLAndroid");
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing runs in onStart because the dialog's window must already exist for
        // getDialog().getWindow() to be used.
        adapterSize();
    }

    public void adapterSize() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // These flags hide the status and navigation bars and lay the content out beneath them, so
        // the dialog covers the whole screen in immersive mode.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(uiOptions);
        window.setAttributes(params);
    }

    private class DHLinkJs extends DHDomesticJs {
        public DHLinkJs(Context context, WebView webView, PlatformDialogListener listener) {
            super(context, webView, listener);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        @Override
        public void closeWebView() {
            Log.d("closeWebView");
            // The dialog is cancelled before the inherited close logic runs, so the caller sees a
            // cancel rather than a success.
            LinkDialog.this.cancelDialog();
            super.closeWebView();
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        @Override
        public boolean bindAccountResult(String account, String accountid, String guestid,
                                         String mobileinfo, String token, String logintype,
                                         String sign, String memo, String accountview,
                                         String userinfo) {
            // This overload has no timestamp argument. The override, like the one below, adds only
            // the success callback and the dismiss after the inherited handling.
            super.bindAccountResult(account, accountid, guestid, mobileinfo, token, logintype,
                    sign, memo, accountview, userinfo);
            LinkDialog.this.callbackOk(LinkDialog.this.mRequestCode, "link success");
            LinkDialog.this.dismissDialog();
            return true;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        @Override
        public boolean bindAccountResult(String account, String accountid, String guestid,
                                         String mobileinfo, String token, String logintype,
                                         String sign, String memo, String accountview,
                                         String timestamp, String userinfo) {
            super.bindAccountResult(account, accountid, guestid, mobileinfo, token, logintype,
                    sign, memo, accountview, timestamp, userinfo);
            LinkDialog.this.callbackOk(LinkDialog.this.mRequestCode, "link success");
            LinkDialog.this.dismissDialog();
            return true;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public boolean linkAccountResult(String jstr) {
            // Returns false when the string cannot be parsed to JSON, and nothing is called back.
            // Missing keys become empty strings through optString.
            JSONObject data = DHJsonUtils.fromJson(jstr);
            if (data != null) {
                String account = data.optString("account");
                String accountid = data.optString("accountid");
                String guestid = data.optString("guestid");
                String mobileinfo = data.optString("mobileinfo");
                String token = data.optString("token");
                String logintype = data.optString("logintype");
                String memo = data.optString("memo");
                String sign = data.optString("sign");
                String accountview = data.optString("accountview");
                String timestamp = data.optString("timestamp");
                String region = data.optString("region");
                // Passes region and an empty userinfo to the twelve-argument inherited overload,
                // which neither exposed variant above reaches.
                super.bindAccountResult(account, accountid, guestid, mobileinfo, token, logintype, sign, memo, accountview, timestamp, region, "");
                // Visitor accounts are stored under the guest id, others under the account id
                if ("LoginType_Quick_Visitor".equals(logintype)) {
                    AccountStore.getInstance(mContext).saveAccount(mContext, guestid, mobileinfo, token, accountview, region);
                } else {
                    AccountStore.getInstance(mContext).saveAccount(mContext, accountid, account, token, accountview, region);
                }
                // The success callback is sent only after the account has been stored, so the
                // caller can read it right away.
                LinkDialog.this.callbackOk(LinkDialog.this.mRequestCode, "link success");
                LinkDialog.this.dismissDialog();
                return true;
            }
            return false;
        }
    }

}
