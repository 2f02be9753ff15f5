/*
 * Forwards close-button visibility changes, close requests and title refreshes from three web-view
 * listener interfaces to one AllinWebViewActivity, so a single object can be registered for all
 * three.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview;

import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebRefreshTitleListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebViewCloseButtonVisibilityListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebViewCloseContainerListener;

public final class AllinWebViewActivityAdapter implements AllinWebViewCloseButtonVisibilityListener,
        AllinWebViewCloseContainerListener, AllinWebRefreshTitleListener {
    public final AllinWebViewActivity activity;

    public AllinWebViewActivityAdapter(AllinWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void visibility(int visibility) {
        // Goes through the activity class's static method, passing the activity explicitly, rather
        // than an instance call.
        AllinWebViewActivity.setCloseButtonsVisibility(activity,visibility);
    }

    @Override
    public final void close() {
        activity.finish();
    }

    @Override
    public final void refresh(String title) {
        activity.refreshTitle(title);
    }

}
