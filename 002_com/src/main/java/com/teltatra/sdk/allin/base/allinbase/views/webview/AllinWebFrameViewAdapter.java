/*
 * Forwards web-view callbacks for close-button visibility, closing and title refresh to an
 * AllinWebFrameView held as a plain Object, and also serves as an okhttp3 EventListener.Factory
 * over that same target. Each method casts target when it is called, so the object must be of
 * whatever type the callback in use expects.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Call;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.EventListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebRefreshTitleListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebViewCloseButtonVisibilityListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebViewCloseContainerListener;

public final class AllinWebFrameViewAdapter implements AllinWebViewCloseButtonVisibilityListener,
        AllinWebViewCloseContainerListener, AllinWebRefreshTitleListener, EventListener.Factory {
    /**
     * Kept untyped and cast on each call, so a target of the wrong type fails with
     * ClassCastException only when a callback runs.
     */
    public final Object target;

    public AllinWebFrameViewAdapter(Object target) {
        this.target = target;
    }

    @Override
    public final void visibility(int visibility) {
        AllinWebFrameView.setCloseButtonsVisibility(((AllinWebFrameView)target),
                visibility);
    }

    @Override
    public final void close() {
        ((AllinWebFrameView)target).finish();
    }

    @Override
    public final EventListener create(Call call) {
        // Casts target to EventListener and passes it with the call to EventListener.a, returning
        // that result.
        return EventListener.a(((EventListener)target), call);
    }

    @Override
    public final void refresh(String title) {
        ((AllinWebFrameView)target).refreshTitle(title);
    }

}
