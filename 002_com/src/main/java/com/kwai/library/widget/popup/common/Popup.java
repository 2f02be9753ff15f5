/*
 * Core of every popup: it builds a view through the builder's callback, puts the view inside a
 * full-screen root on the activity's decor view, and removes it on dismiss. Two static maps, keyed
 * weakly by activity, hold the popups that are showing and those that are queued. show() checks
 * the showing list against the exclusion rule and either shows the popup now or queues it.
 * dismiss() runs the optional out animation; removeView then clears state, calls the hooks and
 * listeners, and shows each queued popup that may now show. All of this changes views and shared
 * maps, so calls belong on the main thread, where Android requires view changes.
 */
package com.kwai.library.widget.popup.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A popup shown over its activity: a full-screen {@link PopupRootLayout} (the mask, drawn with
 * the builder's background) holding the view that the builder's {@link PopupInterface.OnViewStateCallback}
 * creates. A touch on the mask cancels it when the builder allows, and so does the back key.
 * Popups whose {@link PopupInterface.Excluded} rule forbids showing now wait in their activity's
 * queue and show when the popup before them is dismissed.
 */
public class Popup {

    /**
     * Weak keys let a finished activity be collected along with its lists, while the lists hold
     * their popups strongly.
     */
    private static final Map<Activity, List<Popup>> SHOWING = new WeakHashMap<>();
    private static final Map<Activity, List<Popup>> PENDING = new WeakHashMap<>();

    protected final Builder mBuilder;
    private PopupRootLayout mRootLayout;
    private View mPopupView;
    /**
     * mShowing is true from showNow until removeView; mDismissing is true only while an out
     * animation runs.
     */
    private boolean mShowing;
    private boolean mDismissing;

    protected Popup(Builder builder) {
        mBuilder = builder;
    }

    public Activity getContext() {
        return mBuilder.mActivity;
    }

    public View getPopupView() {
        return mPopupView;
    }

    public Drawable getPopupBackground() {
        return mBuilder.mBackground;
    }

    public String getPopupType() {
        return mBuilder.mPopupType;
    }

    public View findViewById(int id) {
        return mPopupView == null ? null : mPopupView.findViewById(id);
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void setCancelable(boolean cancelable) {
        mBuilder.mCancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mBuilder.mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    /** Shows the popup now, or queues it behind the popup its exclusion rule waits for. */
    public void show() {
        Activity activity = mBuilder.mActivity;
        // show() does nothing for a popup that is already showing, and no popup is shown for a
        // null or finishing activity.
        if (activity == null || activity.isFinishing() || mShowing) {
            return;
        }
        if (mBuilder.mOnViewStateCallback == null) {
            // The check comes before queuing, so a popup without a view callback fails at show()
            // and not later, when the queue reaches it.
            throw new IllegalArgumentException("Popup needs an OnViewStateCallback to create its view");
        }
        if (mustWait(activity)) {
            list(PENDING, activity).add(this);
            return;
        }
        showNow(activity);
    }

    /**
     * NOT_AGAINST never waits, ALL_TYPE waits while anything is showing in the activity, and
     * SAME_TYPE waits while a popup of equal type is showing. For example, a SAME_TYPE popup of
     * type "a" waits behind another "a" popup but not behind a bubble.
     */
    private boolean mustWait(Activity activity) {
        if (mBuilder.mExcluded == PopupInterface.Excluded.NOT_AGAINST) {
            return false;
        }
        for (Popup popup : list(SHOWING, activity)) {
            if (mBuilder.mExcluded == PopupInterface.Excluded.ALL_TYPE
                    || popup.getPopupType().equals(getPopupType())) {
                return true;
            }
        }
        return false;
    }

    private void showNow(Activity activity) {
        mRootLayout = new PopupRootLayout(activity);
        mRootLayout.setBackground(mBuilder.mBackground);
        // The root is passed as the container for layout params, and savedInstanceState is always
        // null here.
        mPopupView = mBuilder.mOnViewStateCallback.onCreateView(this,
                LayoutInflater.from(activity), mRootLayout, null);
        // A view the callback has already attached is left where it is; otherwise, params that are
        // not FrameLayout params are replaced with wrap_content params centred in the root.
        if (mPopupView.getParent() == null) {
            ViewGroup.LayoutParams params = mPopupView.getLayoutParams();
            if (!(params instanceof FrameLayout.LayoutParams)) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
            mRootLayout.addView(mPopupView, params);
        }
        // A clickable popup view consumes its own taps, so only taps on the mask reach the root's
        // click listener.
        mPopupView.setClickable(true);
        mRootLayout.setOnClickListener(v -> {
            if (mBuilder.mCanceledOnTouchOutside) {
                cancelPopup(PopupInterface.CLOSE_TYPE_OUTSIDE);
            }
        });
        // The root needs focus in touch mode to receive key events; requestFocus below gives it
        // that focus.
        mRootLayout.setFocusableInTouchMode(true);
        mRootLayout.setOnKeyListener((v, keyCode, event) -> {
            // Back is consumed on both down and up so the activity does not handle it as well; the
            // popup is cancelled only on up, so once per press.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && mBuilder.mCancelable) {
                cancelPopup(PopupInterface.CLOSE_TYPE_BACK);
            }
            return true;
        });
        mRootLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // mShowing is still true here only when the root is detached by something other
                // than removeView; in that case the activity's showing and pending lists are
                // dropped.
                if (mShowing) {
                    SHOWING.remove(activity);
                    PENDING.remove(activity);
                }
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mRootLayout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        mRootLayout.requestFocus();
        // The popup is marked showing and listed before onShowPopup, so subclass code and
        // listeners see isShowing() as true and other popups' exclusion checks count it.
        mShowing = true;
        list(SHOWING, activity).add(this);
        onShowPopup(null);
        if (mBuilder.mOnVisibilityListener != null) {
            mBuilder.mOnVisibilityListener.onShow(this);
        }
        if (mBuilder.mInAnimatorCallback != null) {
            // The in animation starts after onShowPopup, so it runs on the view as the subclass
            // left it; no end listener is passed.
            mBuilder.mInAnimatorCallback.onStartAnimator(getAnimView(), null);
        }
    }

    private View getAnimView() {
        // Falls back to the whole popup view when no anim id is set or the id is not found.
        View view = mBuilder.mPopupAnimViewId != 0 ? findViewById(mBuilder.mPopupAnimViewId) : null;
        return view != null ? view : mPopupView;
    }

    /** Called once the popup's view is on screen. */
    protected void onShowPopup(Bundle savedInstanceState) {
    }

    /** Called once the popup's view has left the screen. */
    protected void onDismissPopup(int dismissType) {
    }

    protected boolean isSupportFitSystemBarChange() {
        return true;
    }

    public final void dismiss() {
        dismiss(PopupInterface.CLOSE_TYPE_AUTO);
    }

    /** Tells the cancel listener, then dismisses. */
    public final void cancelPopup(int cancelType) {
        // The cancel listener runs even when the popup is queued or already dismissing; dismiss
        // then decides what happens.
        if (mBuilder.mOnCancelListener != null) {
            mBuilder.mOnCancelListener.onCancel(this, cancelType);
        }
        dismiss(cancelType);
    }

    public final void dismiss(int dismissType) {
        Activity activity = mBuilder.mActivity;
        // A popup that never showed is only taken out of its queue, so it will not show later.
        if (!mShowing) {
            list(PENDING, activity).remove(this);
            return;
        }
        // Further dismisses during the out animation are ignored, so the first dismissType is the
        // one reported.
        if (mDismissing) {
            return;
        }
        mDismissing = true;
        // Without an out animator the view goes at once; with one, removal waits for
        // onAnimationEnd, so a callback that never calls the listener leaves the popup on screen.
        if (mBuilder.mOutAnimatorCallback == null) {
            removeView(activity, dismissType);
            return;
        }
        mBuilder.mOutAnimatorCallback.onStartAnimator(getAnimView(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(activity, dismissType);
            }
        });
    }

    private void removeView(Activity activity, int dismissType) {
        // Stops a second run, since dismiss and an animation end can both lead here.
        if (!mShowing) {
            return;
        }
        // mShowing turns false before the root is detached, so on a normal dismiss the detach
        // listener leaves the activity's lists alone.
        mShowing = false;
        mDismissing = false;
        // onDestroyView runs while the view is still attached.
        mBuilder.mOnViewStateCallback.onDestroyView(this);
        if (mRootLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootLayout.getParent()).removeView(mRootLayout);
        }
        list(SHOWING, activity).remove(this);
        onDismissPopup(dismissType);
        if (mBuilder.mOnVisibilityListener != null) {
            mBuilder.mOnVisibilityListener.onDismiss(this, dismissType);
        }
        // The loop walks a copy because showNow changes the maps, and each popup shown here joins
        // SHOWING before the next check. For example, with two ALL_TYPE popups queued, the first
        // shows, and the second then sees it and stays queued.
        List<Popup> pending = new ArrayList<>(list(PENDING, activity));
        for (Popup popup : pending) {
            if (!popup.mustWait(activity)) {
                list(PENDING, activity).remove(popup);
                popup.showNow(activity);
            }
        }
    }

    /**
     * Returns the activity's list, creating and storing an empty one on first use, so callers can
     * add to it directly.
     */
    private static List<Popup> list(Map<Activity, List<Popup>> map, Activity activity) {
        List<Popup> list = map.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            map.put(activity, list);
        }
        return list;
    }

    /**
     * Collects what a popup is made of. The setters return the builder typed as the caller
     * wants, so subclass builders chain without casts.
     */
    @SuppressWarnings("unchecked")
    public static class Builder {
        /**
         * Fixed at construction; with a null activity, show() does nothing.
         */
        public final Activity mActivity;
        /**
         * SAME_TYPE checks compare types with equals.
         */
        public String mPopupType = "popup_type_popup";
        public PopupInterface.Excluded mExcluded = PopupInterface.Excluded.NOT_AGAINST;
        public Drawable mBackground;
        public boolean mCancelable = true;
        public boolean mCanceledOnTouchOutside = true;
        public boolean mIsAddToWindow;
        /**
         * 0 means the whole popup view is animated.
         */
        public int mPopupAnimViewId;
        public PopupInterface.OnAnimatorCallback mInAnimatorCallback;
        public PopupInterface.OnAnimatorCallback mOutAnimatorCallback;
        public PopupInterface.OnViewStateCallback mOnViewStateCallback;
        public PopupInterface.OnVisibilityListener mOnVisibilityListener;
        public PopupInterface.OnCancelListener mOnCancelListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public <T extends Builder> T setOnViewStateCallback(PopupInterface.OnViewStateCallback callback) {
            mOnViewStateCallback = callback;
            // The cast is unchecked: the caller's target type decides T, and a target type that
            // does not match fails with ClassCastException at the call site.
            return (T) this;
        }

        public PopupInterface.OnViewStateCallback getOnViewStateCallback() {
            return mOnViewStateCallback;
        }

        public <T extends Builder> T setBackground(Drawable background) {
            mBackground = background;
            return (T) this;
        }

        public <T extends Builder> T setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return (T) this;
        }

        public <T extends Builder> T setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return (T) this;
        }

        /** Kept for callers that ask for the window; the popup sits on top of the activity's decor view either way. */
        public <T extends Builder> T setAddToWindow(boolean addToWindow) {
            mIsAddToWindow = addToWindow;
            return (T) this;
        }

        public <T extends Builder> T setPopupAnimViewId(int popupAnimViewId) {
            mPopupAnimViewId = popupAnimViewId;
            return (T) this;
        }

        public <T extends Builder> T setInAnimatorCallback(PopupInterface.OnAnimatorCallback callback) {
            mInAnimatorCallback = callback;
            return (T) this;
        }

        public <T extends Builder> T setOutAnimatorCallback(PopupInterface.OnAnimatorCallback callback) {
            mOutAnimatorCallback = callback;
            return (T) this;
        }

        public <T extends Builder> T setInAnimatorProvider(PopupInterface.AnimatorProvider provider) {
            return setInAnimatorCallback(toCallback(provider));
        }

        public <T extends Builder> T setOutAnimatorProvider(PopupInterface.AnimatorProvider provider) {
            return setOutAnimatorCallback(toCallback(provider));
        }

        /**
         * Adapts an AnimatorProvider: each call creates a new animator, adds the listener before
         * starting so the end is seen, and starts it. A null provider gives a null callback, which
         * makes dismiss remove the view at once.
         */
        private static PopupInterface.OnAnimatorCallback toCallback(PopupInterface.AnimatorProvider provider) {
            if (provider == null) {
                return null;
            }
            return (view, listener) -> {
                Animator animator = provider.onCreateAnimator(view);
                if (listener != null) {
                    animator.addListener(listener);
                }
                animator.start();
            };
        }

        public <T extends Builder> T setOnCancelListener(PopupInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return (T) this;
        }

        public <T extends Builder> T setOnVisibilityListener(PopupInterface.OnVisibilityListener listener) {
            mOnVisibilityListener = listener;
            return (T) this;
        }

        public Popup build() {
            return new Popup(this);
        }

        /**
         * Builds and shows in one step; the popup returned may be queued instead of showing.
         */
        public <T extends Popup> T show() {
            Popup popup = build();
            popup.show();
            return (T) popup;
        }

        public <T extends Popup> T show(PopupInterface.OnVisibilityListener listener) {
            // Replaces any visibility listener set earlier.
            mOnVisibilityListener = listener;
            return show();
        }
    }
}
