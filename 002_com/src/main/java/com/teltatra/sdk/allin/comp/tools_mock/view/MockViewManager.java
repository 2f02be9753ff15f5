/*
 * Shows a draggable floating ball in its own window, added through the WindowManager of the most
 * recent activity, and on a tap opens or toggles a function panel inside the current activity's
 * decor view. init builds the ball, the panel and one shared LayoutParams object, and registers a
 * configuration listener. show and hide add and remove the ball window with that object. onTouch
 * moves the window by raw pointer deltas and consumes the release after a drag, so only a tap
 * reaches onClick, which posts showFuncPanel to the UI thread.
 */
package com.teltatra.sdk.allin.comp.tools_mock.view;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;

public class MockViewManager implements View.OnTouchListener, View.OnClickListener {

    private final static String TAG = "MockViewManager";

    /**
     * Null until init finds a live activity; show retries init when they are missing.
     */
    private WindowManager mWindowManager;
    private FloatBallView mFloatView;
    private FuncPanelView mFuncPanelView;
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * mLast holds the previous pointer position during a drag, for per-move deltas; mDown holds
     * the press position, for the slop test on release.
     */
    private float mLastX;
    private float mLastY;
    private float mDownX;
    private float mDownY;
    /**
     * Zero until init succeeds, then the platform touch slop in pixels for the ball's activity.
     */
    private int TOUCH_SLOP;

    /**
     * 构造
     */
    public MockViewManager() {
        // Runs init at once; with no live activity, only the configuration listener is registered
        // and show retries later.
        init();
    }

    private void init() {
        Flog.d(TAG, "悬浮球初始化");
        try {
            Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
            if (activity != null && !activity.isFinishing()) {
                TOUCH_SLOP = ViewConfiguration.get(activity).getScaledTouchSlop();
                mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                mFloatView = new FloatBallView(activity);
                mFuncPanelView = new FuncPanelView(activity);

                mLayoutParams = new WindowManager.LayoutParams();
                // The window is a square of 5dp padding plus 55dp content, each converted by dp2px
                // and then summed.
                int bgPadding = DimensionUtil.dp2px(5);
                int contentSize = DimensionUtil.dp2px(55);
                mLayoutParams.width = bgPadding + contentSize;
                mLayoutParams.height = bgPadding + contentSize;
                Flog.d(TAG, "float width:" + mLayoutParams.width + "height:" + mLayoutParams.height);
                // NOT_FOCUSABLE leaves key input with the app window, and NOT_TOUCH_MODAL passes
                // touches outside the ball to the windows behind it.
                mLayoutParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                mLayoutParams.format = PixelFormat.TRANSLUCENT;
                // With START|TOP gravity, x and y are offsets from the top-left corner, so drag
                // deltas can be added to them directly; the ball starts 20px in on both axes.
                mLayoutParams.gravity = Gravity.START | Gravity.TOP;
                mLayoutParams.x = 20;
                mLayoutParams.y = 20;
                mFloatView.setLayoutParams(mLayoutParams);
                mFloatView.setText(getMockFloatText());
                mFloatView.setOnClickListener(this);
                mFloatView.setOnTouchListener(this);
            }
        } catch (Exception e) {
            Flog.d(TAG, "悬浮球初始化异常：" + e.getMessage());
            e.printStackTrace();
        }

        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {

            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                super.onConfigurationChanged(activity, newConfig);
                // isInPictureInPictureMode needs API 24, hence the version check; in
                // picture-in-picture the ball shrinks to 1x1, and on leaving it returns to the
                // stored window size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mFloatView != null && mLayoutParams != null) {
                    Flog.d(TAG, "isInPictureInPictureMode:" + activity.isInPictureInPictureMode());
                    if (activity.isInPictureInPictureMode()) {
                        mFloatView.updateSize(1, 1);
                    } else {
                        mFloatView.updateSize(mLayoutParams.width, mLayoutParams.height);
                    }
                }
            }

        });

    }

    /**
     * 显示Float
     */
    public void show() {
        // Retries init when no activity was available earlier or the ball's activity has finished.
        // If still none, addView throws and the error is only logged. Adding an already-attached
        // view also fails here.
        if (mWindowManager == null || mFloatView == null
            || (mFloatView.getContext() instanceof Activity && ((Activity) mFloatView.getContext()).isFinishing())) {
            init();
        }

        try {
            // Reusing mLayoutParams keeps the last dragged position across hide and show.
            mWindowManager.addView(mFloatView, mLayoutParams);
        } catch (Exception e) {
            Flog.d(TAG, "show error:" + e.getMessage());
        }
    }

    /**
     * 隐藏Float
     */
    public void hide() {
        try {
            // removeView throws when the ball is not attached; that case is only logged.
            if (mWindowManager != null && mFloatView != null) {
                mWindowManager.removeView(mFloatView);
            }
        } catch (Exception e) {
            Flog.d(TAG, "hide error:" + e.getMessage());
        }

    }

    /**
     * 显示log
     *
     * @param logMsg
     */
    public void showLog(String logMsg) {
        // The panel exists only after a successful init; before that the message is dropped.
        if (mFuncPanelView != null) {
            mFuncPanelView.showLog(logMsg);
        }
    }

    @Override
    public void onClick(View v) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                showFuncPanel();
            }
        });
    }

    private void showFuncPanel() {
        Flog.d(TAG, "showFuncPanel");
        // The panel goes to the last activity, which may differ from the activity hosting the ball
        // window.
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A tap adds the panel to the current activity's decor view, moving it, shown, out of an
        // earlier activity. Later taps in the same activity only flip its visibility.
        if (mFuncPanelView.getParent() != activity.getWindow().getDecorView()) {
            if (mFuncPanelView.getParent() != null) {
                ViewGroup oldParent = (ViewGroup) mFuncPanelView.getParent();
                // No fade-out there, which would take the panel back from the new activity.
                oldParent.setLayoutTransition(null);
                oldParent.removeView(mFuncPanelView);
                mFuncPanelView.setVisibility(View.VISIBLE);
            }
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            // A fresh LayoutTransition animates the panel being added and its later visibility
            // changes.
            decorView.setLayoutTransition(new LayoutTransition());
            FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            decorView.addView(mFuncPanelView, layoutParams);
        } else {
            Flog.d(TAG, "mFuncPanelView.getVisibility() is View.VISIBLE == " + (mFuncPanelView.getVisibility() == View.VISIBLE));
            // GONE drops the panel from layout, so a hidden panel takes no space.
            mFuncPanelView.setVisibility(mFuncPanelView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                mDownX = mLastX;
                mDownY = mLastY;
                break;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                float dx = rawX - mLastX;
                float dy = rawY - mLastY;

                // x and y are ints, so each compound assignment truncates: x 20 plus dx 3.7 gives
                // 23, and the window moves by that step on each move event.
                mLayoutParams.x += dx;
                mLayoutParams.y += dy;

                if (mWindowManager != null && mFloatView != null) {
                    mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
                }
                mLastX = rawX;
                mLastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                // Compares the release with the press position, not the last move: with a slop of
                // 8px, a 10px drag returns true and swallows the view's click, while a 3px wobble
                // falls through as a tap.
                float diffX = event.getRawX() - mDownX;
                float diffY = event.getRawY() - mDownY;
                if (Math.abs(diffX) > TOUCH_SLOP || Math.abs(diffY) > TOUCH_SLOP) {
                    // 吃掉点击事件时间太短, 有时发生点击拖动过程偶尔会突然触发click
                    return true;
                }
                break;
            default:
                break;
        }
        // Returning false lets the view's own touch handling run, which is what fires onClick on a
        // tap.
        return false;
    }

    private String getMockFloatText() {
        return "Mock调试";
    }

}
