/*
 * Small animation helpers: a slide-up entrance for a dialog's view and a listener base class with
 * empty methods.
 */
package com.velbeno.utility;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class AnimationUtils {

  /**
   * Milliseconds, as passed to setDuration.
   */
  private static final long DIALOG_ENTER_DURATION = 300;

  private AnimationUtils() {
  }

  /**
   * Slides the view up from below its own height when it is next laid out.
   */
  public static void overrideDialogEnterAnimFromBottom(final View view) {
    // Posted so that getHeight is read after layout; read before layout it would still be 0 and
    // nothing would slide.
    view.post(() -> {
      ObjectAnimator animator =
          ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getHeight(), 0f);
      animator.setInterpolator(new DecelerateInterpolator());
      animator.setDuration(DIALOG_ENTER_DURATION);
      animator.start();
    });
  }

  /**
   * An Animator.AnimatorListener with empty methods, to override only the needed ones.
   */
  public static class SimpleAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
  }
}
