/*
 * Keeps an ordered registry of overlay frame views, where the tail of the list is the topmost
 * view. add builds a view against an activity and adds its root to that activity's WindowManager,
 * or re-shows it if it is already registered. Lookups by group and view id search from the tail,
 * and show moves the found view to the tail. hide, remove and back handling delegate to the views'
 * own methods, and the remove variants also drop views from the list. The single instance comes
 * from a holder class.
 */
package com.teltatra.sdk.allin.base.allinbase.views;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视图管理者，内部会控制KwaiFrameView{@link KwaiFrameView}的显示和隐藏和移除。
 */
public class KwaiFrameViewManager {
    private static final String TAG = "KwaiFrameViewManager";

    /**
     * Order matters: the tail is the top. Entries are added only by add once the window add has
     * succeeded.
     */
    private final CopyOnWriteArrayList<KwaiFrameView> mFrameViewList;

    private KwaiFrameViewManager() {
        mFrameViewList = new CopyOnWriteArrayList<>();
    }

    public static KwaiFrameViewManager getInstance() {
        // The holder class is initialised on first use, and the JVM's class initialisation creates
        // exactly one instance.
        return ViewGroupManagerHolder.INSTANCE;
    }

    public void add(Activity activity, final KwaiFrameView frameView) {
        // Defaults to full-screen window sizing.
        add(activity, frameView, KwaiFrameView.FLAG_FULL_SCREEN);
    }

    public void add(Activity activity, final KwaiFrameView frameView, int flags) {
        if (activity == null) {
            Flog.d(TAG, "[add] this activity can not null");
            return;
        }

        if (frameView == null) {
            Flog.d(TAG, "[add] this frameView cannot null");
            return;
        }

        // Re-adding a registered view does not build it again; it is shown and moved to the top.
        // contains compares with equals.
        if (mFrameViewList.contains(frameView)) {
            show(frameView.getGroupId(), frameView.getViewId());
            return;
        }
        // Attach and window add run through ThreadUtil.executeUI. The view enters the list only if
        // the window add succeeded; with an invalid activity it is built but not registered.
        ThreadUtil.executeUI(() -> {
            frameView.attachActivity(activity);
            if (attachViewToWindow(activity, frameView, flags)) {
                mFrameViewList.add(frameView);
            }
        });
    }

    private boolean attachViewToWindow(Activity activity, final KwaiFrameView frameView, int flags) {
        if (!NoneUtil.isValidActivity(activity)) {
            Flog.d(TAG, "[attachViewToWindow] this activity can not null");
            return false;
        }
        final WindowManager windowManager = activity.getWindowManager();
        final WindowManager.LayoutParams layoutParams = createLayoutParams(frameView, flags);

        final View rootView = frameView.getRootView();
        // Must come before onViewAddedToWindow, whose keyboard code reads the window params that
        // addView sets.
        windowManager.addView(rootView, layoutParams);
        frameView.onViewAddedToWindow(windowManager);

        if (rootView != null) {
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
        }
        return true;
    }

    private WindowManager.LayoutParams createLayoutParams(KwaiFrameView frameView, int flags) {
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // 绘制系统栏背景、硬件加速、监听外部触摸、全屏布局等窗口标志
        layoutParams.flags = 0x81040722;

        // Without FLAG_FULL_SCREEN the window starts at wrap content at the top-left. Custom
        // params can override its size and offset, and touches outside it go to windows behind.
        if ((flags & KwaiFrameView.FLAG_FULL_SCREEN) != 0) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            FrameLayout.LayoutParams customLayoutParams = frameView.getLayoutParams();
            if (customLayoutParams != null) {
                layoutParams.width = customLayoutParams.width;
                layoutParams.height = customLayoutParams.height;
                layoutParams.x = customLayoutParams.leftMargin;
                layoutParams.y = customLayoutParams.topMargin;
            }
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        // No window dimming, so any tint comes only from the view's own backdrop.
        layoutParams.dimAmount = 0f;
        layoutParams.format = PixelFormat.TRANSPARENT;
        // On Android P and later the window may extend into short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        return layoutParams;
    }

    /**
     * 显示组内的单个view
     *
     * @param groupId 分组ID
     * @param viewId  view 的ID
     */
    public void show(final String groupId, final String viewId) {
        // Finds the topmost match by ids. A missing view is only logged.
        KwaiFrameView view = getView(groupId, viewId);
        if (view == null) {
            Flog.d(TAG, "[show] not found groupId = " + groupId + " and viewId = " + viewId + " in the frameViewList");
            return;
        }
        view.show();
        //调整viewGroup位置，总是链表最后一个
        int size = mFrameViewList.size();
        int indexOfView = mFrameViewList.indexOf(view);
        mFrameViewList.add(size - 1, mFrameViewList.remove(indexOfView));
    }

    /**
     * 隐藏组内的单个view
     *
     * @param groupId 分组ID
     * @param viewId  view 的ID
     */
    public void hide(String groupId, String viewId) {
        KwaiFrameView view = getView(groupId, viewId);
        if (view == null) {
            Flog.d(TAG, "[hide] not found groupId = " + groupId + " and viewId = " + viewId + " in the frameViewList");
            return;
        }
        hideFrameView(view);
    }

    /**
     * 隐藏所有view
     */
    public void hideAllViews() {
        // The copy-on-write iterator walks a snapshot, so changes made meanwhile do not disturb
        // the loop.
        for (final KwaiFrameView view : mFrameViewList) {
            if (view == null) {
                continue;
            }
            hideFrameView(view);
        }
    }

    /**
     * 隐藏组内所有view
     *
     * @param groupId 分组ID
     */
    public void hideAllViews(String groupId) {
        for (final KwaiFrameView view : getViewGroup(groupId)) {
            if (view == null) {
                continue;
            }
            hideFrameView(view);
        }
    }

    /**
     * 隐藏单个view
     *
     * @param view 预隐藏的view
     */
    private void hideFrameView(KwaiFrameView view) {
        if (view == null) {
            return;
        }
        // Each view's hide schedules its own delayed GONE.
        view.hide();
    }

    /**
     * 销毁组内的单个view
     *
     * @param groupId 分组ID
     * @param viewId  view 的ID
     */
    public void remove(String groupId, String viewId) {
        // The view's own remove is handed to executeUI, while the list entry goes at once. Later
        // lookups therefore no longer see the view even if it is still on screen.
        KwaiFrameView view = getView(groupId, viewId);
        if (view != null) {
            removeFrameView(view);
            mFrameViewList.remove(view);
        }
    }

    /**
     * 销毁组内所有view
     *
     * @param groupId 分组ID
     */
    public void removeAllViews(String groupId) {
        // getViewGroup returns a separate list, so removing from the registry inside this loop
        // does not affect iteration.
        for (final KwaiFrameView view : getViewGroup(groupId)) {
            if (view == null) {
                continue;
            }
            removeFrameView(view);
            mFrameViewList.remove(view);
        }
    }

    /**
     * 销毁所有view
     */
    public void removeAllViews() {
        // Iterates a snapshot, so removing entries inside the loop does not throw and every entry
        // present at the start is visited.
        for (final KwaiFrameView view : mFrameViewList) {
            if (view == null) {
                continue;
            }
            removeFrameView(view);
            mFrameViewList.remove(view);
        }
    }

    /**
     * 销毁当前单个view
     *
     * @param view 预销毁view
     */
    private void removeFrameView(KwaiFrameView view) {
        if (view != null) {
            view.remove();
        }
    }

    /**
     * Returns true only when a visible view took the back press. Views that are GONE are skipped,
     * and the caller handles back itself on false.
     */
    public boolean handleBackPressed() {
        Flog.v(TAG, "handleBackPressed");
        if (mFrameViewList.isEmpty()) {
            return false;
        }
        KwaiFrameView topVisibleView = getTopVisibleView();
        if (topVisibleView == null) {
            return false;
        }
        topVisibleView.onBackPressed();
        return true;
    }

    public boolean contains(KwaiFrameView frameView) {
        return mFrameViewList.contains(frameView);
    }

    public KwaiFrameView getTopVisibleView() {
        // Scans from the tail, so the topmost view that is still VISIBLE wins, including one whose
        // delayed hide has not run yet.
        for (int i = mFrameViewList.size() - 1; i >= 0; --i) {
            KwaiFrameView view = mFrameViewList.get(i);
            if (view != null && view.getRootView() != null && view.getRootView().getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }


    public KwaiFrameView getTopView() {
        // An empty list returns null before the index -1 is used.
        int size = mFrameViewList.size() - 1;
        if (mFrameViewList.isEmpty()) {
            return null;
        }
        //顶端的View位于列表尾部
        return mFrameViewList.get(size);
    }

    /**
     * 用于回退相关的frameView
     */
    public void callBackUpperView() {
        // finish drops the top view from the list at once, so the second getTopView sees the next
        // one. Example: [A (GONE), B] finishes B, then shows A and moves it to the top.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // 当前缓存view
                KwaiFrameView currentView = getTopView();
                if (currentView != null) {
                    // 先finish
                    currentView.finish();
                }

                // 判断缓存中的view
                KwaiFrameView nextView = getTopView();
                if (nextView != null && nextView.getRootView() != null) {
                    // 是否被隐藏queue住
                    if (nextView.getRootView().getVisibility() == View.GONE) {
                        // 显示view
                        show(nextView.getGroupId(), nextView.getViewId());
                    }
                }
            }
        });

    }

    private static class ViewGroupManagerHolder {
        public static final KwaiFrameViewManager INSTANCE = new KwaiFrameViewManager();
    }

    /**
     * Collects matches topmost first.
     */
    private List<KwaiFrameView> getViewGroup(String groupId) {
        List<KwaiFrameView> frameViews = new ArrayList<>();
        for (int i = mFrameViewList.size() - 1; i >= 0; --i) {//顶端的View位于列表尾部
            KwaiFrameView view = mFrameViewList.get(i);
            if (groupId.equals(view.getGroupId())) {
                frameViews.add(view);
            }
        }
        return frameViews;
    }

    /**
     * Returns the first match from the tail, so with duplicate ids the topmost view wins.
     */
    private KwaiFrameView getView(String groupId, String id) {
        for (int i = mFrameViewList.size() - 1; i >= 0; --i) {//顶端的View位于列表尾部
            KwaiFrameView view = mFrameViewList.get(i);
            if (groupId.equals(view.getGroupId()) && id.equals(view.getViewId())) {
                return view;
            }
        }
        return null;
    }
}
