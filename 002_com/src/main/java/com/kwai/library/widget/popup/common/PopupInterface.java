/*
 * The contracts Popup relies on: the close-type codes given to dismiss hooks and listeners, the
 * exclusion rule that decides queuing, and the callbacks that create the view, run animations and
 * report show, dismiss and cancel.
 */
package com.kwai.library.widget.popup.common;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Callbacks and constants shared by every popup (dialogs, sheets, bubbles, toasts).
 */
public interface PopupInterface {

    /** Dismissed by code (dismiss()). */
    int CLOSE_TYPE_AUTO = 0;
    /** Dismissed by the back key. */
    int CLOSE_TYPE_BACK = 1;
    /** Dismissed by a touch outside the popup (on the mask). */
    int CLOSE_TYPE_OUTSIDE = 2;
    /** Dismissed by one of the popup's own buttons. */
    int CLOSE_TYPE_BUTTON = 3;
    /** Dismissed because its activity went away. */
    int CLOSE_TYPE_ACTIVITY_DESTROY = 4;

    /**
     * A listener that ignores both show and dismiss, for calls that need a listener that is not
     * null.
     */
    OnVisibilityListener EMPTY_VISIBILITY_LISTENER = (popup, dismissType) -> { };

    /** How a popup treats others of its activity that are showing. */
    enum Excluded {
        /** Shows at once, beside any other popup. */
        NOT_AGAINST,
        /** Waits until the popup of the same type before it is dismissed. */
        SAME_TYPE,
        /** Waits until every popup before it is dismissed. */
        ALL_TYPE
    }

    /** Creates the popup's view when it is shown, and is told when it goes. */
    interface OnViewStateCallback {
        /**
         * container is the popup's root and is given for layout params; Popup adds the returned
         * view itself when the view has no parent.
         */
        View onCreateView(Popup popup, LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState);

        /**
         * Called on dismiss, before the view is removed.
         */
        default void onDestroyView(Popup popup) {
        }
    }

    /** Inflates one layout as the popup's view. */
    class OnViewStateCallbackInflateAdapter implements OnViewStateCallback {
        private final int mLayoutRes;

        public OnViewStateCallbackInflateAdapter(int layoutRes) {
            mLayoutRes = layoutRes;
        }

        @Override
        public View onCreateView(Popup popup, LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // attachToRoot is false so that Popup adds the view, which still gets layout params
            // generated by container.
            return inflater.inflate(mLayoutRes, container, false);
        }
    }

    /** Runs the show or dismiss animation of a view; calls back the listener when it ends. */
    interface OnAnimatorCallback {
        /**
         * For the out animation, Popup removes the view only when animatorListener receives
         * onAnimationEnd, so implementations must pass it on; for the in animation it is null.
         */
        void onStartAnimator(View view, Animator.AnimatorListener animatorListener);
    }

    /** Makes the show or dismiss animator of a view. */
    interface AnimatorProvider {
        Animator onCreateAnimator(View view);
    }

    interface OnVisibilityListener {
        default void onShow(Popup popup) {
        }

        /**
         * dismissType is one of the CLOSE_TYPE codes; dismiss() with no argument uses
         * CLOSE_TYPE_AUTO.
         */
        void onDismiss(Popup popup, int dismissType);
    }

    interface OnCancelListener {
        /**
         * Called by cancelPopup before it dismisses; Popup's own handlers pass CLOSE_TYPE_BACK or
         * CLOSE_TYPE_OUTSIDE.
         */
        void onCancel(Popup popup, int cancelType);
    }
}
