/*
 * Runnable that carries a Context, a text and an action code, and shows that text through one
 * ToastManager method when run, so the display can be posted to run later. Codes 0 to 3 select
 * showToastDefault, showToastPopNow, showFullToastNow and showToastNow. Any other code, negatives
 * included, falls back to showToastIntervalNow.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.Context;

public final class TextToastRequest implements Runnable {
    public final int action;
    public final Context context;
    public final String text;

    public TextToastRequest(Context c, String text, int action) {
        this.action = action;
        this.context = c;
        this.text = text;
    }

    @Override
    public final void run() {
        final String text = this.text;
        final int action = this.action;
        final Context context = this.context;

        switch (action) {
            case 0:
                ToastManager.showToastDefault(context, text);
                return;
            case 1:
                ToastManager.showToastPopNow(context, text);
                return;
            case 2:
                ToastManager.showFullToastNow(context, text);
                return;
            case 3:
                ToastManager.showToastNow(context, text);
                return;
            default:
                ToastManager.showToastIntervalNow(context, text);
        }
    }
}
