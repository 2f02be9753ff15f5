/*
 * Runnable that removes a View from a WindowManager through ToastManager when run, so the removal
 * can be posted to run later. Action 0 calls removeCustomizeToastView.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.view.View;
import android.view.WindowManager;

public final class ViewToastRemover implements Runnable {
    public final int action;
    public final WindowManager windowManager;
    public final View view;

    public ViewToastRemover(WindowManager wm, View view, int action) {
        this.action = action;
        this.windowManager = wm;
        this.view = view;
    }

    @Override
    public final void run() {
        final int action = this.action;
        final View view = this.view;
        final WindowManager windowManager = this.windowManager;

        switch (action) {
            case 0:
                ToastManager.removeCustomizeToastView(windowManager, view);
                break;
            // Any code but 0, negatives included, takes this branch and calls removeCustomizeView.
            default:
                ToastManager.removeCustomizeView(windowManager, view);
                break;
        }
    }
}
