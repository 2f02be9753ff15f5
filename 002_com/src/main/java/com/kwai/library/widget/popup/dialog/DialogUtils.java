/*
 * Builds animator callbacks that fade and scale a view through one shared helper. The in animation
 * runs alpha 0 to 1 and scale 0.9 to 1 over 300 ms. The out animation runs the reverse over 200
 * ms. Both use a decelerating curve.
 */
package com.kwai.library.widget.popup.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.kwai.library.widget.popup.common.PopupInterface;

/**
 * The default show and dismiss animations of a centred dialog: fade and scale.
 */
public class DialogUtils {

    private DialogUtils() {
    }

    public static PopupInterface.OnAnimatorCallback getDefaultInAnimator() {
        return (view, listener) -> start(view, listener, 0f, 1f, 0.9f, 1f, 300);
    }

    public static PopupInterface.OnAnimatorCallback getDefaultOutAnimator() {
        return (view, listener) -> start(view, listener, 1f, 0f, 1f, 0.9f, 200);
    }

    private static void start(View view, android.animation.Animator.AnimatorListener listener,
            float alphaFrom, float alphaTo, float scaleFrom, float scaleTo, long duration) {
        AnimatorSet set = new AnimatorSet();
        // Alpha and both scale axes play together, so the view grows or shrinks evenly about its
        // pivot while it fades.
        set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, alphaFrom, alphaTo),
                ObjectAnimator.ofFloat(view, View.SCALE_X, scaleFrom, scaleTo),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleFrom, scaleTo));
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator(1.5f));
        // The listener is optional; a caller that must act when the animation ends has to pass
        // one.
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
