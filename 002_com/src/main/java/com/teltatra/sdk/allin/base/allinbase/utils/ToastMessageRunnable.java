/*
 * Runnable that calls ToastManager$1.showPending when its action is 0 and dismissPending for any
 * other value, so either call can be posted to run later.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

public final class ToastMessageRunnable implements Runnable {

    public final int action;

    public ToastMessageRunnable(int action) {
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ToastManager$1.showPending();
                break;
            default:
                ToastManager$1.dismissPending();
                break;
        }
    }
}
