/*
 * Runnable that bundles a Context, a payload and window layout parameters, and when run passes
 * them to one ToastManager show method chosen by the action code. Code 0 calls
 * showWelcomeToastDirect and 1 calls showCustomizeTextDirect. Every other code calls
 * showCustomizeViewDirect.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public final class ToastRequest implements Runnable {
    public final int action;
    public final Context context;
    /**
     * The payload type depends on the action: a String for 0 and 1, a View otherwise. A non-null
     * payload of the wrong type throws ClassCastException only when run executes.
     */
    public final Object payload;
    public final WindowManager.LayoutParams layoutParams;

    public ToastRequest(Context c, Object payload, WindowManager.LayoutParams layoutParams, int action) {
        this.action = action;
        this.context = c;
        this.payload = payload;
        this.layoutParams = layoutParams;
    }

    @Override
    public final void run() {
        final int action = this.action;
        final Context context = this.context;
        final WindowManager.LayoutParams layoutParams = this.layoutParams;
        final Object payload = this.payload;

        switch (action) {
            case 0:
                ToastManager.showWelcomeToastDirect(context, (String) payload, layoutParams);
                break;
            case 1:
                ToastManager.showCustomizeTextDirect(context, (String) payload, layoutParams);
                break;
            default:
                ToastManager.showCustomizeViewDirect(context, (View) payload, layoutParams);
                break;
        }
    }
}
