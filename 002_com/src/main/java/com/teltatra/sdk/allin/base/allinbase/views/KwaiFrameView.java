/*
 * Hosts a subclass-built view as an overlay window on an activity, with an optional tinted
 * backdrop, back-key handling, keyboard avoidance and optional resizing on rotation. The manager
 * first calls attachActivity to build the root view, then adds that view to the activity's
 * WindowManager, then calls onViewAddedToWindow to install the keyboard and back-key listeners.
 * show, hide and remove hand their work to ThreadUtil.executeUI and change visibility or take the
 * view out of the window. remove ends with onDetached, which unregisters the layout and
 * configuration listeners that attach registered. Subclasses supply content, ids and back
 * handling, and may override hooks for color, gravity, margin, layout params and rotation sizes.
 */
package com.teltatra.sdk.allin.base.allinbase.views;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.widget.AllinLoadingViewManager;

import java.lang.ref.WeakReference;

public abstract class KwaiFrameView {

    private static final String TAG = "KwaiFrameView";
    /**
     * Bit flags passed to the manager's add. Its window setup tests only FLAG_FULL_SCREEN. For
     * example, flags 4 gives 4 & 2 = 0 and so wrap-content sizing, while flags 6 gives full
     * screen.
     */
    @Deprecated
    public static final int FLAG_USE_DIALOG_STYLE = 1;
    public static final int FLAG_FULL_SCREEN = 2;
    public static final int FLAG_WRAP_CONTENT = 4;

    /**
     * 参数
     */
    private final Bundle mParams;
    /**
     * 绑定的容器(Activity)
     */
    private WeakReference<Activity> mAttachedActivity;
    /**
     * 是否已绑定容器
     */
    private boolean mIsAttach;
    /**
     * 根视图(需要外部实现{@link #onCreateRootView()})
     */
    private View mRootView;
    /**
     * 键盘布局监听
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    /**
     * Delayed GONE posted by hide(), cancelled by show()
     */
    private Runnable mPendingHide;
    /**
     * Created only when both rotation sizes and the adaptive view are non-null, and unregistered
     * again in onDetached.
     */
    private ActivityLifeCycleListenerImpl activityLifeCycleListener;
    /**
     * Read once from the getters during attach. A component of zero or less leaves that dimension
     * of the adaptive view unchanged.
     */
    public Point landscapeSize;
    public Point portraitSize;

    public KwaiFrameView(Bundle params) {
        // Stored as given and handed back by getParams.
        mParams = params;
    }

    protected Bundle getParams() {
        return mParams;
    }

    /**
     * 由应用分配的，供allin sdk控制view所属显示类型使用
     *
     * @return 预设分组字符串
     */
    protected abstract String groupId();


    /**
     * 供allin sdk控制view显示使用
     *
     * @return 预设视图ID字符串
     */
    protected abstract String viewId();

    public String getGroupId() {
        return groupId();
    }

    public String getViewId() {
        return viewId();
    }

    /**
     * 绑定Activity并创建视图
     *
     * @param activity 绑定的控件
     */
    protected void attachActivity(Activity activity) {
        // A weak reference, so this object does not keep the activity alive. getActivity returns
        // null once the activity has been collected.
        mAttachedActivity = new WeakReference<>(activity);
        mIsAttach = true;
        //国际化适配
        LanguageUtil.changAppLanguage(activity);
        // 初始化DialogFragment根布局
        int color = backgroundColor();
        // -1 means no backdrop: the subclass view becomes the root itself. Because -1 is also the
        // int value of opaque white, an opaque white backdrop cannot be requested this way.
        if (color == -1) {
            mRootView = onCreateRootView();
        } else { // 外层包裹一个布局
            mRootView = wrapFrameView(color);
        }
        // The same flag value is reapplied in show, hide, remove and hideBottomStatusBar.
        mRootView.setSystemUiVisibility(0x00001706);
        // Runs after mRootView is set, so initView and the subclass can already use getRootView.
        requestFocus();
        // 初始化View
        initView();


        //rotation
        adapterRotation();
    }

    /**
     * 适配旋转
     */
    private void adapterRotation() {
        //设置适配规格。
        landscapeSize = getLandscapeSize();
        portraitSize = getPortraitSize();

        //如果 @link getAdaptiveView	不为Null ，并且，二维规格也不为空的情况下，才适配旋转。
        if (landscapeSize != null && portraitSize != null && getAdaptiveViewOnRotation() != null) {
            //设置监听。
            activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
                @Override
                public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                    //如果是非 当前的 Activity 的回调。不处理。
                    if (activity != getActivity()) {
                        // Only configuration changes of the bound activity resize the view. After
                        // that activity is collected, getActivity is null and no callback matches.
                        return;
                    }
                    requestLayout(newConfig);
                }
            };
            //设置监听。
            ActivityLifeCycleManager.ins().addActivityLifeCycleListener(activityLifeCycleListener);

        }
    }

    /**
     * 设置适配旋转，无论横屏 竖屏。
     *
     * @param newConfig
     */
    private void requestLayout(Configuration newConfig) {
        // Re-queries the adaptive view on every call. A null config falls back to the activity's
        // current one. Example: portraitSize (600, 0) in portrait sets width 600 and keeps the
        // height. Any orientation other than portrait uses landscapeSize.
        View adaptiveView = getAdaptiveViewOnRotation();
        if (adaptiveView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = adaptiveView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        Configuration onConfiguration = (newConfig == null ? getActivity().getResources().getConfiguration() : newConfig);

        if (onConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (portraitSize != null && portraitSize.x > 0) {
                layoutParams.width = portraitSize.x;
            }
            if (portraitSize != null && portraitSize.y > 0) {
                layoutParams.height = portraitSize.y;
            }
        } else {
            if (landscapeSize != null && landscapeSize.x > 0) {
                layoutParams.width = landscapeSize.x;
            }
            if (landscapeSize != null && landscapeSize.y > 0) {
                layoutParams.height = landscapeSize.y;
            }
        }
        // The size change takes effect only on the next layout pass, which this call schedules.
        adaptiveView.requestLayout();
    }

    /**
     * 获取横屏的宽高
     *
     * @return
     */
    public Point getLandscapeSize() {
        // The default null disables rotation handling. A subclass must override all three getters
        // to turn it on.
        return null;
    }


    /**
     * 获取竖屏的宽高
     *
     * @return
     */
    public Point getPortraitSize() {
        return null;
    }

    /**
     * 获取旋转之后需要适配的View
     *
     * @return
     */
    public View getAdaptiveViewOnRotation() {
        return null;
    }

    protected void requestFocus() {
        // Makes the root focusable in touch mode so that it can hold focus and receive key events
        // such as back. Called from attach and from show.
        if (mRootView == null) {
            return;
        }
        mRootView.setFocusable(true);
        mRootView.setFocusableInTouchMode(true);
        mRootView.requestFocus();
    }

    /**
     * 解除与Activity的绑定
     */
    protected void detachedActivity() {
        // Only clears the flag. The window view and listeners stay until remove and onDetached
        // run.
        mIsAttach = false;
    }

    public Activity getActivity() {
        return mAttachedActivity.get();
    }

    protected View getRootView() {
        return mRootView;
    }

    /**
     * True from attachActivity until remove runs.
     */
    public boolean isAttachActivity() {
        return mIsAttach;
    }

    /**
     * Called by the manager right after addView, because the keyboard code needs the window layout
     * params that addView installed.
     */
    public void onViewAddedToWindow(WindowManager windowManager) {
        //给键盘做适配
        adapterKeyboard(getActivity(), windowManager, mRootView);
        //监听返回键
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Installed 200 ms after the add. Back presses before then are not seen here. Only
                // ACTION_UP of BACK is consumed; every other key returns false and passes on.
                mRootView.setOnKeyListener((view, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        onBackPressed();
                        return true;
                    }
                    return false;
                });
            }
        }, 200);
    }

    private void adapterKeyboard(Activity activity, WindowManager windowManager, View dialogFragmentView) {
        // An invalid activity skips keyboard handling entirely, and no layout listener is
        // registered.
        if (!NoneUtil.isValidActivity(activity)) {
            return;
        }
        try {
            // The cast holds only for a view added through WindowManager. Any failure here is
            // caught and logged below.
            final WindowManager.LayoutParams attributes = (WindowManager.LayoutParams) dialogFragmentView.getLayoutParams();
            // Captured once, so each keyboard close restores the window to its position at add
            // time.
            final int initYValue = attributes.y;

            final View decorView = activity.getWindow().getDecorView();

            mOnGlobalLayoutListener = () -> {
                // Recomputed on every global layout of the activity's decor view. Example: decor
                // height 2000 and visible bottom 1200 give a keyboard height of 800. That is more
                // than 2000 * 0.15 = 300, so the keyboard counts as shown.
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                //计算出可见屏幕的高度
                int displayHeight = decorView.getHeight();
                //屏幕整体的高度
                int height = displayHeight;
                //获得键盘高度
                int keyboardHeight = height - rect.bottom;
                //如果有15%以上的区域变了，说明键盘是弹出
                if (keyboardHeight > height * 0.15) {//键盘弹出
                    EditText focusEditText = null;
                    // Only a focused EditText moves the window. With any other focus the window
                    // stays wherever it was last placed.
                    if (dialogFragmentView.findFocus() instanceof EditText) {
                        focusEditText = (EditText) dialogFragmentView.findFocus();
                    }
                    if (focusEditText == null) {
                        return;
                    }

                    // Example: the field's bottom on screen is at 1400 and the visible bottom at
                    // 1200, so the overlap is 200 and y becomes initYValue - 200. A field already
                    // above the keyboard gives an overlap of zero or less and leaves y alone.
                    int[] inputLocation = new int[2];
                    //获取输入框当前的location位置
                    focusEditText.getLocationOnScreen(inputLocation);
                    //获得输入框据屏幕底部距离
                    int editTextBottoming = inputLocation[1] + focusEditText.getHeight() - rect.bottom;
                    //不为正数，不做改变
                    if (editTextBottoming > 0) {
                        //更新布局的值
                        attributes.y = initYValue - editTextBottoming;
                        //更新位置
                        windowManager.updateViewLayout(dialogFragmentView, attributes);
                    }
                } else {//键盘收起
                    //更新布局的值
                    attributes.y = initYValue;
                    //更新位置
                    windowManager.updateViewLayout(dialogFragmentView, attributes);
                }
            };
            //键盘监听,做适配
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        } catch (Throwable throwable) {
            // Failures only disable keyboard avoidance; attach continues.
            Flog.e(TAG, "[adapterKeyboard] error", throwable);
        }
    }

    /**
     * 显示视图并重新获取焦点
     */
    protected void show() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                mRootView.setSystemUiVisibility(0x00001706);
                // Cancels a GONE still pending from hide, so a show within 100 ms of a hide leaves
                // the view visible.
                mRootView.removeCallbacks(mPendingHide);
                mRootView.setVisibility(View.VISIBLE);
                requestFocus();
                hideBottomStatusBar();
            }
        });
    }

    /**
     * Called by the manager after it has already dropped this view from its list. Detaches first
     * so that isAttachActivity is false from here on. The view leaves the window only if the
     * activity is alive and the view still has a parent. Then the listeners are released. Any
     * failure is logged.
     */
    protected void remove() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                try {
                    //先解绑
                    detachedActivity();

                    final Activity activity = getActivity();
                    if (activity != null && mRootView.getParent() != null) {
                        mRootView.setSystemUiVisibility(0x00001706);
                        activity.getWindowManager().removeView(mRootView);
                    }
                    //释放资源
                    onDetached();


                    // Targets the last activity known to the lifecycle manager, not necessarily
                    // the bound one.
                    hideBottomStatusBar();
                } catch (Throwable t) {
                    Flog.e(TAG, "remove error", t);
                }
            }
        });
    }

    /**
     * 关闭，让View消失
     */
    public void finish() {
        // The manager looks the view up by group and view id from the top of its list, so with
        // duplicate ids the topmost match is removed, not necessarily this instance.
        KwaiFrameViewManager.getInstance().remove(getGroupId(), getViewId());
    }

    /**
     * The view becomes GONE 100 ms after this runs, and show can still cancel that. Until then it
     * counts as visible for back handling.
     */
    protected void hide() {

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (mRootView != null) {
                    mRootView.setSystemUiVisibility(0x00001706);
                    mPendingHide = new Runnable() {
                        @Override
                        public void run() {
                            mRootView.setVisibility(View.GONE);
                        }
                    };
                    mRootView.postDelayed(mPendingHide, 100);
                }
                hideBottomStatusBar();
            }
        });


    }

    protected void hideBottomStatusBar() {
        // An invalid or absent last activity makes this a no-op.
        final Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(0x00001706);
    }

    /**
     * 销毁之前注册的listener
     */
    protected void onDetached() {
        // Removes the layout listener from the bound activity's decor view and clears the field,
        // so a second call skips that step. If the activity is gone, the exception is caught and
        // logged.
        try {
            if (mOnGlobalLayoutListener != null) {
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
                mOnGlobalLayoutListener = null;
            }
            if (activityLifeCycleListener != null) {
                //移除监听。
                ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(activityLifeCycleListener);
            }
        } catch (Throwable t) {
            Flog.e(TAG, "onDetached error", t);
        }
    }

    /**
     * 控制背景色
     *
     * @return 颜色 -1：表示不需要background色
     */
    protected int backgroundColor() {
        // Default backdrop: translucent black with alpha 0x88.
        return Color.parseColor("#88000000");
    }

    /**
     * 基于{@link #backgroundColor()}进行进行包裹root
     *
     * @param backgroundColor 颜色
     * @return 填充的父容器View
     */
    private View wrapFrameView(int backgroundColor) {
        // Wraps the subclass view in a full-size backdrop frame. The empty click listener makes
        // the backdrop consume taps instead of passing them on.
        FrameLayout fragmentBg = new FrameLayout(getActivity());
        fragmentBg.setBackgroundColor(backgroundColor);
        fragmentBg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // When a subclass supplies layout params they are used as given, and gravity and
        // getMarginTop are then ignored.
        FrameLayout.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = gravity();
            layoutParams.topMargin = getMarginTop();
        }
        // onCreateRootView is called here, once per attach, on the wrapped path.
        fragmentBg.addView(onCreateRootView(), layoutParams);
        fragmentBg.setOnClickListener(v -> {
            // 点击屏蔽
        });
        return fragmentBg;
    }

    /**
     * @return 返回对齐方式，默认正中间(居中)
     */
    protected int gravity() {
        // Applies only on the wrapped path without custom layout params.
        return Gravity.CENTER;
    }

    /**
     * 填充mDialogFragment的根布局
     *
     * @return 返回子view
     */
    protected abstract View onCreateRootView();

    /**
     * 初始化DialogFragment回调
     */
    protected abstract void initView();

    /**
     * 返回按键回调
     */
    protected abstract void onBackPressed();

    /**
     * @return 获取根布局的marginTop
     */

    protected int getMarginTop() {
        // Used only as the top margin of the default wrapped layout params.
        return 0;
    }

    /**
     * 默认不修改，由子类重写
     *
     * @return 根布局的layoutParams
     */
    protected FrameLayout.LayoutParams getLayoutParams() {
        // Also read by the manager for non-full-screen windows, where width, height, leftMargin
        // and topMargin become the window's size and x and y.
        return null;
    }


    /**
     * 接受{@link Activity#onActivityResult(int, int, Intent)} 回传的值
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        {@link Intent}
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }


    /**
     * 显示loading, 未绑定Activity时不显示
     *
     * @param canCancelable 是否允许外部取消
     */
    public void showLoading(boolean canCancelable) {
        // Loading is skipped unless attached. dismissLoading has no such check.
        if (!isAttachActivity()) {
            Flog.v(TAG, "showLoading failed, activity is null");
            return;
        }

        AllinLoadingViewManager.getInstance().showLoadingView(canCancelable);
    }

    /**
     * 消除loading
     */
    public void dismissLoading() {
        AllinLoadingViewManager.getInstance().dismissLoadingView();
    }
}
