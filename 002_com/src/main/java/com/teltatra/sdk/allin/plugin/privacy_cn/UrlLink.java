/*
 * Replaces the default link click of a TextView. When the finger lifts, it finds the URLSpan under
 * the touch point and opens its URL through openWebView, which builds a web view with a title bar
 * and hands it to AllinWebViewManager.
 */
package com.teltatra.sdk.allin.plugin.privacy_cn;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.SimpleTitleBarWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.TitleBarConfig;

/**
 * Link handling of the agreement text: a tapped link opens its page in the SDK's web view
 * instead of a browser.
 */
public class UrlLink extends LinkMovementMethod {
    private final Activity mActivity;

    public UrlLink(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Presses and moves still go to LinkMovementMethod, so they keep their default handling.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Converts the touch into text layout coordinates; for example, a tap at x 120 with left
        // padding 20 and no scroll gives x 100.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Passing the same start and end to getSpans returns the links whose range covers that
        // offset.
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Returning true consumes the lift, so the parent class never handles this tap.
        openWebView(mActivity, links[0].getURL());
        return true;
    }

    /**
     * Opens the url on the given activity, or on the last resumed one when the context is none.
     */
    public static void openWebView(Context context, String url) {
        // A context that is not an Activity, null included, falls back to the last activity held
        // by ActivityLifeCycleManager.
        Activity activity = context instanceof Activity ? (Activity) context : ActivityLifeCycleManager.ins().getLastActivity();
        WebViewConfig webViewConfig = new WebViewConfig().setUrl(url);
        TitleBarConfig titleBarConfig = new TitleBarConfig().setTitleBarCoveringWebView(false);
        SimpleTitleBarWebView webView = new SimpleTitleBarWebView(activity, webViewConfig, titleBarConfig);
        AllinWebViewManager.getInstance().openWebView(activity, webView);
    }
}
