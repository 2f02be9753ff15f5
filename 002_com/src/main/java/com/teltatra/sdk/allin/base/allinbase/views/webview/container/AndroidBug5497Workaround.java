/*
 * Watches layout passes on the first child of an activity's content frame and shrinks that child
 * to the window's visible height when more than a quarter of the root view is covered, typically
 * by a soft keyboard. assistActivity builds an instance that stays reachable only through the
 * layout listener it registers. Each layout pass calls possiblyResizeChildOfContent, which
 * compares the visible height with the last value acted on. It then tells the optional listener
 * whether the keyboard is shown or hidden.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.container;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决键盘遮挡布局问题
 */
public class AndroidBug5497Workaround {

    private View mChildOfContent;
    /**
     * Last visible height acted on. It starts at 0, so the first layout pass with a nonzero
     * visible height always runs the resize branch.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private KeyBoardVisibleListener listener;

    public interface KeyBoardVisibleListener {
        void onChange(boolean showKeyBoard);
    }

    public static void assistActivity(Activity bindActivity, KeyBoardVisibleListener listener) {
        new AndroidBug5497Workaround(bindActivity, listener);
    }

    private AndroidBug5497Workaround(Activity bindActivity, KeyBoardVisibleListener listener) {
        this.listener = listener;
        FrameLayout content = (FrameLayout) bindActivity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                possiblyResizeChildOfContent();
                            }
                        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // More than a quarter of the root height hidden counts as keyboard shown. With a root
            // of 2000 and a visible height of 1200, the difference is 800, which is more than 500,
            // so the child height becomes 1200. With a visible height of 1900, the difference is
            // 100, so the child goes back to MATCH_PARENT.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                if (listener != null) {
                    listener.onChange(true);
                }
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (listener != null) {
                    listener.onChange(false);
                }
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
