/*
 * Makes the slide-up and slide-down animators for bottom dialogs; each takes the view and returns
 * an animator that is not yet started, which fits AnimatorProvider.
 */
package com.kwai.library.widget.popup.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * The standard popup animators.
 */
public class PopupAnimatorFactory {

    /**
     * Durations in milliseconds.
     */
    private static final long BOTTOM_IN_DURATION = 300;
    private static final long BOTTOM_OUT_DURATION = 250;

    private PopupAnimatorFactory() {
    }

    /** Slides the view up from one height below its place. */
    public static Animator createBottomDialogInAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight(), 0f);
        animator.setDuration(BOTTOM_IN_DURATION);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        return animator;
    }

    /** Slides the view down by its own height. */
    public static Animator createBottomDialogOutAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                view.getTranslationY(), view.getHeight());
        animator.setDuration(BOTTOM_OUT_DURATION);
        return animator;
    }
}
