/*
 * Shows a LoginAccountHistoryView as a dropdown popup with the given width and wrap-content
 * height, and keeps it placed over an anchor view that is held weakly. The constructor registers a
 * listener with ActivityLifeCycleManager. On a configuration change that listener waits 300 ms,
 * reads the anchor's position in its window and moves the popup there. The popup's own dismiss
 * listener forwards to the proxy listener and then unregisters the lifecycle listener, so the
 * registration lasts from construction until dismissal.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.history.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;

import java.lang.ref.WeakReference;

public class HistoryAccountsPopupWindow extends PopupWindow {

    private final LoginAccountHistoryView historyView;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Held weakly so the popup does not keep the anchor view alive; once the anchor is collected,
     * configuration changes no longer move the popup.
     */
    private WeakReference<View> viewWeakReference;
    private ActivityLifeCycleListenerImpl activityLifeCycleListener;

    public HistoryAccountsPopupWindow(Context context, int width, View archView) {
        super(context);
        historyView = new LoginAccountHistoryView(context);
        viewWeakReference = new WeakReference<>(archView);

        setContentView(historyView);
        setOutsideTouchable(true);
        // A fully transparent background; together with outside-touchable, a background lets
        // touches outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back dismisses the popup, and returning false still lets the key event
                // propagate.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });

        activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                if (viewWeakReference != null) {
                    final View view = viewWeakReference.get();
                    if (view != null) {
                        // The delay gives the anchor time to be laid out again after the change.
                        // update then moves the popup's top-left corner to the anchor's window
                        // coordinates and keeps its current width and height.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int[] location = new int[2];
                                    view.getLocationInWindow(location);
                                    int x = location[0];
                                    int y = location[1];
                                    update(x, y, getWidth(), getHeight());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                    }
                }
            }
        };

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(activityLifeCycleListener);
            }
        });

        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(activityLifeCycleListener);
    }

    /**
     * Callers register their dismiss callback here. Calling setOnDismissListener directly would
     * replace the internal listener, and the lifecycle listener would then never be removed.
     */
    public void setOnDismissListenerProxy(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public LoginAccountHistoryView getHistoryView() {
        return historyView;
    }
}
