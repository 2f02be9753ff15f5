/*
 * Base class for a popup that takes part in per-activity priority handling. It stores a fixed
 * priority and a weak reference to its activity, and counts as valid only while that activity
 * exists and is not finishing. Showing, whether direct or through continueToShow, ends in the
 * subclass's onShow. dismiss passes this callback and its activity reference to
 * KwaiPopupConflictInternalManager.removePopupAndShowNext.
 */
package com.kwai.library.widget.popup.common.conflict;

import androidx.fragment.app.FragmentActivity;

import com.velbeno.utility.Log;

import java.lang.ref.WeakReference;

/**
 * 直接弹窗和冲突显示弹窗都回调该类
 * 使用者需要在 onShow 中显示弹窗并管理弹窗生命周期，当弹窗隐藏的时候需要调用 dismiss。
 */
public abstract class KwaiPopupConflictCallback implements KwaiPopupConflictPriorityCallback {
    private static final String TAG = "Popup#KwaiPopupConflictCallback";
    private final int mPriority;
    /**
     * Weak so that a pending callback does not by itself keep the activity alive; once the
     * activity is collected, get() returns null, isValid becomes false and getActivity returns
     * null.
     */
    private final WeakReference<FragmentActivity> mActivityRef;

    public KwaiPopupConflictCallback(int priority, FragmentActivity activity) {
        mPriority = priority;
        mActivityRef = new WeakReference<>(activity);
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public void continueToShow() {
        onShow(this);
    }

    @Override
    public boolean isValid() {
        FragmentActivity activity = mActivityRef.get();
        return activity != null && !activity.isFinishing();
    }

    @Override
    public String toString() {
        return "KwaiPopupConflictCallback{"
                + "mPriority=" + mPriority
                + ", mActivityRef=" + mActivityRef.get()
                + '}';
    }

    public FragmentActivity getActivity() {
        return mActivityRef.get();
    }

    /**
     * 隐藏最顶部的 callback
     * 会显示下一个栈顶的 callback
     */
    public void dismiss() {
        FragmentActivity activity = mActivityRef.get();
        // When the activity is gone or finishing, nothing is removed and no next popup is shown;
        // the call only logs.
        if (activity == null || activity.isFinishing()) {
            Log.i(TAG, "dismiss fail return! " + this);
            return;
        }
        Log.i(TAG, "dismiss activity: " + activity + " callback: " + this);
        KwaiPopupConflictInternalManager.removePopupAndShowNext(mActivityRef, this);
    }

    public abstract void onShow(final KwaiPopupConflictCallback callback);
}
