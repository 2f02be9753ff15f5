/*
 * Builds the pieces of a dashed-path loading animation: a cached Path, linear float animators that
 * push a phase into a PathPhaseUpdateListener, an AnimatorSet that plays them one after another
 * and reports the end to a PathLoadingEndListener, and a DashPathEffect whose offset comes from a
 * phase value. Animated values reach the listener's setPhase or setPhaseReverse, and
 * createPathEffect turns such a phase into a dash offset. The two private listener classes hold
 * their targets only through weak references.
 */
package com.kwai.library.widget.refresh.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.DashPathEffect;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.velbeno.utility.AnimationUtils;

import java.lang.ref.WeakReference;

public class PathLoadingUtils {

    private static final String PATH_LOADING =
            "M40 40l8.201-8.201c4.53-4.53 11.873-4.53 16.402 0A11.598 11.598 0 0 1 68 40c0 6.405-5.193 11.598-11.598 11.598a11.598 11.598 0 0 1-8.201-3.397L40 40l-8.201-8.201c-4.53-4.53-11.873-4.53-16.402 0A11.598 11.598 0 0 0 12 40c0 6.405 5.193 11.598 11.598 11.598 3.076 0 6.026-1.222 8.201-3.397L40 40z";
    /**
     * Time for a phase change of exactly 1; createLoadingAnimator scales it by the span of the
     * values it animates.
     */
    private static final long DURATION_LOADING_HALF = 533L;
    private static final String PROPERTY_NAME = "phase";
    private static final String PROPERTY_NAME_REVERSE = "phaseReverse";

    /**
     * Built once by createLoadingPath and shared, so every caller receives the same Path object
     * and any change one caller makes to it is seen by later callers.
     */
    private static Path mLoadingPath;

    public PathLoadingUtils() {
    }

    public static Path createLoadingPath() {
        if (mLoadingPath == null) {
            mLoadingPath = createLoadingPathProgram();
        }
        return mLoadingPath;
    }

    public static ValueAnimator createLoadingAnimator(PathPhaseUpdateListener updateListener, boolean isReverse, float... floatValues) {
        ValueAnimator animator;
        // Below Lollipop the value is pushed by a listener that holds the target weakly; from
        // Lollipop on, an ObjectAnimator sets the named property, which needs a float setter
        // setPhase or setPhaseReverse on the target.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            animator = ValueAnimator.ofFloat(floatValues);
            animator.addUpdateListener(new SafeAnimationUpdateListener(updateListener, isReverse));
        } else {
            String phasePropertyName = isReverse ? PROPERTY_NAME_REVERSE : PROPERTY_NAME;
            animator = ObjectAnimator.ofFloat(updateListener, phasePropertyName, floatValues);
        }
        long duration;
        int length = floatValues.length;
        // Only the first and last values count: values 0 and 1 give 533 ms, values 1 and 0.5 give
        // 533 * 0.5 = 266.5, truncated to 266 ms; a single value keeps 533 ms.
        if (length > 1) {
            duration = (long) (DURATION_LOADING_HALF * Math.abs(floatValues[0] - floatValues[length - 1]));
        } else {
            duration = DURATION_LOADING_HALF;
        }
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        return animator;
    }

    public static AnimatorSet createAnimationSet(PathLoadingEndListener listener, Animator... animators) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The end listener is wrapped so the set holds it only weakly; playSequentially starts
        // each animator after the previous one ends.
        animatorSet.addListener(new SafeAnimationEndListener(listener));
        animatorSet.playSequentially(animators);
        return animatorSet;
    }

    /**
     * @param gap 之间的间隙
     * @param phase 偏移量
     * @param reverse 是否逆向偏移
     */
    public static PathEffect createPathEffect(float gap, float phase, boolean reverse) {
        // Dash and gap are both gap long, so phase is measured in dash lengths: gap 10 and phase
        // 0.5 give offset 5, or -5 when reversed, shifting the dashes the other way along the
        // path.
        float offset = phase * gap;
        return new DashPathEffect(new float[]{gap, gap}, reverse ? -offset : offset);
    }

    public static boolean isInvalidDetachedView(View v) {
        // Before KitKat attachment can't be queried here, so the view is never reported as
        // detached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return !v.isAttachedToWindow();
        }
        return false;
    }

    private static Path createLoadingPathProgram() {
        // The r-prefixed calls take coordinates relative to the end of the previous segment; the
        // others take absolute coordinates.
        Path path = new Path();
        path.moveTo(40, 40);
        path.rLineTo(8.201f, -8.201f);
        path.rCubicTo(4.53f, -4.53f, 11.873f, -4.53f, 16.402f, 0f);

        path.rLineTo(0, 0);
        path.cubicTo(66.777214f, 33.9732f, 67.999985f, 36.9252f, 68f, 40);
        path.rCubicTo(0, 6.405f, -5.193f, 11.598f ,-11.598f,11.598f);

        path.rLineTo(0, 0);
        path.cubicTo(53.327206f, 51.59799f, 50.375202f, 50.375217f, 48.201f, 48.201f);
        path.lineTo(40,40);

        path.rLineTo(-8.201f, -8.201f);
        path.rCubicTo(-4.53f, -4.53f, -11.873f, -4.53f, -16.402f, 0f);

        path.rLineTo(0, 0);
        path.cubicTo(13.222784f, 33.9732f, 12.000012f, 36.925205f, 12f, 40);
        path.rCubicTo(0, 6.405f, 5.193f, 11.598f, 11.598f, 11.598f);

        path.rCubicTo(3.076f, 0, 6.026f, -1.222f, 8.201f, -3.397f);
        path.lineTo(40, 40);

        path.close();

        path.moveTo(40, 40);
        return path;
    }

    private static class SafeAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final boolean mIsReverse;
        private final WeakReference<PathPhaseUpdateListener> mTarget;

        public SafeAnimationUpdateListener(PathPhaseUpdateListener target, boolean isReverse) {
            mIsReverse = isReverse;
            mTarget = new WeakReference<>(target);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Once the target has been collected each update is dropped, while the animator itself
            // keeps running.
            PathPhaseUpdateListener updateListener = mTarget.get();
            if (updateListener == null) {
                return;
            }
            // The cast holds because the animator was created with ValueAnimator.ofFloat.
            float value = (Float) animation.getAnimatedValue();
            if (mIsReverse) {
                updateListener.setPhaseReverse(value);
            } else {
                updateListener.setPhase(value);
            }
        }
    }

    private static class SafeAnimationEndListener extends AnimationUtils.SimpleAnimatorListener {

        private final WeakReference<PathLoadingEndListener> mTarget;

        public SafeAnimationEndListener(PathLoadingEndListener target) {
            mTarget = new WeakReference<>(target);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // As in the update listener, a collected target simply misses the end callback instead
            // of being kept alive by the AnimatorSet.
            PathLoadingEndListener endListener = mTarget.get();
            if (endListener == null) {
                return;
            }
            endListener.onAnimationEnd(animation);
        }
    }
}
