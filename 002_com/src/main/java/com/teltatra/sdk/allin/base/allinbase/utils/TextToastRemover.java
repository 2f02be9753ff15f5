/*
 * Runnable that stores a WindowManager, a TextView and an action code, then removes that view
 * through ToastManager when run, so the removal can be posted to run later. Action 0 calls
 * removeCustomizeFullToastView and 1 calls removeDefaultToastWindow. Any other value, negatives
 * included, calls removeCustomizeTextView.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.view.WindowManager;
import android.widget.TextView;

public final class TextToastRemover implements Runnable {
    public final int action;
    public final WindowManager windowManager;
    public final TextView textView;

    public TextToastRemover(WindowManager wm, TextView tv, int action) {
        this.action = action;
        this.windowManager = wm;
        this.textView = tv;
    }

    @Override
    public final void run() {
        final int action = this.action;
        final TextView textView = this.textView;
        final WindowManager windowManager = this.windowManager;

        switch (action) {
            case 0:
                ToastManager.removeCustomizeFullToastView(windowManager, textView);
                return;
            case 1:
                ToastManager.removeDefaultToastWindow(windowManager, textView);
                return;
            default:
                ToastManager.removeCustomizeTextView(windowManager, textView);
        }
    }
}
