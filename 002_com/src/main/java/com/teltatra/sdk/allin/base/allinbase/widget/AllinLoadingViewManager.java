/*
 * A process-wide singleton that shows a full-screen loading overlay by adding a view straight to
 * the window manager of the most recently tracked activity. The work is scheduled on the UI
 * thread, and later removed on that thread after a 100 ms delay. The mShowing, mLoadingView and
 * mWindowManager fields are shared between the show and dismiss paths, and each path checks them
 * again inside its UI-thread task. A tap or a back press closes the overlay only if cancelling was
 * allowed, or once it has been shown for more than 20000 ms.
 */
package com.teltatra.sdk.allin.base.allinbase.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.widget.view.AllinLoadingView;

/**
 * loading view 管理类
 */
public class AllinLoadingViewManager {

    private static final String TAG = "AllinLoadingViewManager";
    /**
     * This becomes true only inside the UI task, after addView. A second show call made before
     * that task runs therefore passes the outer check, and only the inner re-check stops it.
     */
    private boolean mShowing = false;
    /**
     * The listeners read this field live, so setting it while a view is already shown changes that
     * view's behaviour too. It is reset to false when the view is removed.
     */
    private boolean mCanCanceledOnTouchOutside = false;
    private WindowManager mWindowManager;
    private AllinLoadingView mLoadingView;
    /**
     * This is set right after addView; the 20000 ms cancel threshold is measured from it.
     */
    private long mLoadingShowTime;

    private AllinLoadingViewManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialisation makes
     * creating the instance thread-safe without locks.
     */
    private static class SingletonHolder {
        private static final AllinLoadingViewManager INSTANCE = new AllinLoadingViewManager();
    }

    public static AllinLoadingViewManager getInstance() {
        return AllinLoadingViewManager.SingletonHolder.INSTANCE;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void showLoadingView(boolean canCanceledOnTouchOutside) {
        // The flag is stored before the "already showing" check, so it takes effect even when no
        // new view is added.
        mCanCanceledOnTouchOutside = canCanceledOnTouchOutside;
        showLoadingView();
    }

    public void showLoadingView() {
        showLoadingView("", 0);
    }

    public void showLoadingView(String content, int time) {
        if (mShowing && mLoadingView != null && mLoadingView.getParent() != null) {
            Flog.v(TAG, "LoadingView is already showing");
            return;
        }
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            Flog.v(TAG, "activity is not valid");
            return;
        }
        // The window manager is cached for dismissLoadingView, which removes the view through the
        // same manager it was added with.
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager == null) {
            Flog.v(TAG, "mWindowManager is null");
            return;
        }
        try {
            ThreadUtil.executeUI(() -> {
                // This repeats the outer check on the UI thread, because state may have changed
                // between scheduling and running.
                if (mShowing && mLoadingView != null && mLoadingView.getParent() != null) {
                    Flog.v(TAG, "LoadingView is already showing");
                    return;
                }
                //创建loading布局
                AllinLoadingView loadingView = createLoadingView(activity, content, time);
                //设置属性参数
                WindowManager.LayoutParams layoutParams = createLayoutParams();
                //显示
                mLoadingView = loadingView;
                // Immersive flags hide the status and navigation bars while the overlay is shown.
                loadingView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
                mWindowManager.addView(loadingView, layoutParams);
                mLoadingShowTime = System.currentTimeMillis();
                mShowing = true;
            });
        } catch (Exception e) {
            Flog.e(TAG, "showLoadingView error", e);
        }
    }

    /**
     * 创建Loading布局
     */
    private AllinLoadingView createLoadingView(Activity activity, String content, int time) {
        AllinLoadingView view = new AllinLoadingView(activity);
        view.setLoadingText(content);
        view.startCountdown(time);
        // The view must hold focus, or the key listener below never receives the back key.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            // 返回键抬起时，按条件关闭loading
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                // If cancelling was not allowed, a back press at 5 s is consumed and ignored,
                // while one at 21 s dismisses. Either way the event returns true and does not
                // reach the activity.
                boolean canCanceledOnTouchOutside = mCanCanceledOnTouchOutside || System.currentTimeMillis() - mLoadingShowTime > 20000;
                if (canCanceledOnTouchOutside) {
                    dismissLoadingView();
                }
                return true;
            }
            return false;
        });
        // The view fills the window, so any tap on it counts. It uses the same rule as the back
        // key.
        view.setOnClickListener((v) -> {
            boolean canCanceledOnTouchOutside = mCanCanceledOnTouchOutside || System.currentTimeMillis() - mLoadingShowTime > 20000;
            if (canCanceledOnTouchOutside) {
                dismissLoadingView();
            }
        });
        return view;
    }

    /**
     * 创建显示参数
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口 flags
        int flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        layoutParams.flags = flags;
        layoutParams.format = android.graphics.PixelFormat.TRANSPARENT;
        // FLAG_DIM_BEHIND combined with a dim amount of 0 leaves the content behind undimmed.
        layoutParams.dimAmount = 0F;
        // The display-cutout mode field exists only from API 28, so older devices keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        return layoutParams;
    }

    /**
     * 隐藏LoadingView
     */
    public void dismissLoadingView() {
        if (!mShowing) {
            Flog.v(TAG, "LoadingView is not showing");
            return;
        }
        if (mWindowManager == null) {
            Flog.v(TAG, "mWindowManager is null");
            return;
        }
        if (mLoadingView == null) {
            Flog.v(TAG, "mLoadingView is null");
            return;
        }
        try {
            ThreadUtil.executeUI(() -> {
                // 延迟100毫秒删除view
                mLoadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mWindowManager != null
                                && mLoadingView != null && mLoadingView.getParent() != null) {
                            mWindowManager.removeView(mLoadingView);
                            mLoadingView = null;
                            mShowing = false;
                            // Resetting the flag means the next plain showLoadingView() call
                            // cannot be cancelled until 20000 ms have passed.
                            mCanCanceledOnTouchOutside = false;
                        }
                    }
                }, 100);
            });
        } catch (Throwable e) {
            Flog.e(TAG, "dismissLoadingView error", e);
        }
    }
}
