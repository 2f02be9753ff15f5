/*
 * Bridge named toggleToolbar that reads the hide query parameter from a call URI and asks the
 * owning BaseGameWebView to show or hide its toolbar.
 */
package com.teltatra.sdk.allin.internaltools.webview.base.bridge;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.internaltools.webview.base.view.BaseGameWebView;

import java.lang.ref.WeakReference;

public class ToggleToolbarBridge extends BaseBridge {
    private static final String TAG = "ToggleToolbarBridge";

    /**
     * A weak reference keeps the bridge from holding the web view alive; once the view is
     * collected, calls only log an error.
     */
    private WeakReference<BaseGameWebView> mContainerRef;

    public ToggleToolbarBridge(BaseGameWebView containerRef) {
        mContainerRef = new WeakReference<>(containerRef);
    }

    @Override
    public String getBridgeName() {
        return "toggleToolbar";
    }

    @Override
    public void executeIFrameJS(AllinWebView webView, Uri uri) {
        String paramStr = uri.getQueryParameter("hide");
        Flog.d(TAG, "toggleToolbar:" + paramStr);

        boolean hide = false;
        try {
            // parseBoolean gives true only for "true" in any letter case, so a missing or
            // different value shows the toolbar; the view receives the inverse, show = !hide.
            hide = Boolean.parseBoolean(paramStr);
        } catch (Exception ignored) {

        }
        if (mContainerRef != null && mContainerRef.get() != null) {
            mContainerRef.get().toggleToolbar(!hide);
        } else {
            Flog.e(TAG, "toggleToolbar failed, mContainerRef is null");
        }
    }
}
