/*
 * Wraps a system Toast so that a BadTokenException, raised either while show() runs or later when
 * the system adds the toast window, reaches an optional listener instead of the caller. makeText
 * builds the toast on a SafeToastContext, and views inflated there report that context's wrapped
 * application context. That wrapper hands out a SafeWindowManager, which catches the error in
 * addView and passes every other call to the real window manager. The context and the window
 * manager both reach the listener through the ToastCompat that the context holds.
 */
package com.kwai.library.widget.popup.toast.safe;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Region;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * A system toast that does not crash when the window token is gone (the toast is dropped and the
 * listener told instead). The system adds the toast window later, on the main thread, through
 * the window manager of its view's application context, so the view is inflated in a context
 * whose window manager catches the error.
 */
public final class ToastCompat {

    private final Toast mToast;
    private BadTokenListener mBadTokenListener;

    private ToastCompat(Toast toast) {
        mToast = toast;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        SafeToastContext safeContext = new SafeToastContext(context);
        // Toast.makeText runs before mToastCompat is set, which is fine because the window
        // manager, and with it mToastCompat, is only read later when the toast window is added.
        safeContext.mToastCompat = new ToastCompat(Toast.makeText(safeContext, text, duration));
        return safeContext.mToastCompat;
    }

    public static ToastCompat makeText(Context context, int resId, int duration) {
        // The text is resolved with the caller's context; an unknown id throws
        // Resources.NotFoundException before any toast is made.
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public ToastCompat setBadTokenListener(BadTokenListener listener) {
        mBadTokenListener = listener;
        return this;
    }

    public Toast getBaseToast() {
        return mToast;
    }

    /**
     * Catches only what show() itself throws; the window is added later through SafeWindowManager,
     * which reports the same way. With no listener either failure is dropped silently.
     */
    public void show() {
        try {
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

    /** Inflates the toast view in itself and hands the system a window manager that catches. */
    private static final class SafeToastContext extends ContextWrapper {

        private ToastCompat mToastCompat;

        SafeToastContext(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            if (LAYOUT_INFLATER_SERVICE.equals(name)) {
                // cloneInContext(this) makes inflated views carry this wrapper as their context,
                // so their getApplicationContext() goes through the override below.
                return LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return super.getSystemService(name);
        }

        @Override
        public Context getApplicationContext() {
            // A new wrapper is made on each call, and only WINDOW_SERVICE is replaced; every other
            // service comes from the real application context.
            return new ContextWrapper(getBaseContext().getApplicationContext()) {
                @Override
                public Object getSystemService(String name) {
                    Object service = super.getSystemService(name);
                    return WINDOW_SERVICE.equals(name)
                            ? new SafeWindowManager((WindowManager) service, mToastCompat) : service;
                }
            };
        }
    }

    /**
     * Passes every call to mBase except addView, which is the one call that can fail for a lost
     * token.
     */
    private static final class SafeWindowManager implements WindowManager {

        private final WindowManager mBase;
        private final ToastCompat mToastCompat;

        SafeWindowManager(WindowManager base, ToastCompat toastCompat) {
            mBase = base;
            mToastCompat = toastCompat;
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            try {
                mBase.addView(view, params);
            } catch (BadTokenException e) {
                // The listener is read when the window is added, not when the toast was made, so
                // one set after show() is still called.
                if (mToastCompat.mBadTokenListener != null) {
                    mToastCompat.mBadTokenListener.onBadTokenCaught(mToastCompat.mToast);
                }
            }
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            mBase.updateViewLayout(view, params);
        }

        @Override
        public void removeView(View view) {
            mBase.removeView(view);
        }

        @Override
        public Display getDefaultDisplay() {
            return mBase.getDefaultDisplay();
        }

        @Override
        public void removeViewImmediate(View view) {
            mBase.removeViewImmediate(view);
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            mBase.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        // A system API, hidden from apps, so without @Override.
        public Region getCurrentImeTouchRegion() {
            return mBase.getCurrentImeTouchRegion();
        }
    }
}
