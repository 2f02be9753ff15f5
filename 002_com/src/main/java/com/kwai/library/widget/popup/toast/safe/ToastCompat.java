/*
 * Wraps a system toast so that show() catches WindowManager.BadTokenException and hands the toast
 * to an optional listener instead of letting the exception propagate. Without a listener, the
 * failure is dropped silently.
 */
package com.kwai.library.widget.popup.toast.safe;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * A system toast whose show() does not throw when the window token is gone (the toast is
 * dropped and the listener told instead).
 */
public final class ToastCompat {

    private final Toast mToast;
    private BadTokenListener mBadTokenListener;

    private ToastCompat(Toast toast) {
        mToast = toast;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(Toast.makeText(context, text, duration));
    }

    public static ToastCompat makeText(Context context, int resId, int duration) {
        // Resolves the resource text first, so both factories share one path.
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public ToastCompat setBadTokenListener(BadTokenListener listener) {
        mBadTokenListener = listener;
        return this;
    }

    public Toast getBaseToast() {
        return mToast;
    }

    public void show() {
        try {
            // Only BadTokenException is caught, so any other exception from show() still
            // propagates.
            mToast.show();
        } catch (WindowManager.BadTokenException e) {
            if (mBadTokenListener != null) {
                mBadTokenListener.onBadTokenCaught(mToast);
            }
        }
    }

    public void cancel() {
        mToast.cancel();
    }
}
