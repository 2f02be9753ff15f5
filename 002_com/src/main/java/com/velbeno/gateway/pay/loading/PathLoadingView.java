/*
 * Draws a 270-degree white arc whose start angle a repeating ValueAnimator moves from 0 to 360,
 * one turn every 800 ms, redrawing on each frame. The arc spins only after startAnimation is
 * called, and detaching from the window stops it.
 */
package com.velbeno.gateway.pay.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Spinner: an arc that turns while the animation runs.
 */
public class PathLoadingView extends View {

  private static final long TURN_DURATION = 800;

  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF mBounds = new RectF();
  private ValueAnimator mAnimator;
  private float mAngle;

  public PathLoadingView(Context context) {
    this(context, null);
  }

  public PathLoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeCap(Paint.Cap.ROUND);
    mPaint.setColor(Color.WHITE);
    // Converts 4 dp to pixels through the screen density.
    mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
  }

  public void startAnimation() {
    // Cancels any running animator first, so repeated calls never leave two animators driving
    // mAngle.
    stopAnimation();
    mAnimator = ValueAnimator.ofFloat(0f, 360f);
    mAnimator.setDuration(TURN_DURATION);
    mAnimator.setInterpolator(new LinearInterpolator());
    mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    mAnimator.addUpdateListener(animation -> {
      mAngle = (float) animation.getAnimatedValue();
      invalidate();
    });
    mAnimator.start();
  }

  public void stopAnimation() {
    if (mAnimator != null) {
      mAnimator.cancel();
      mAnimator = null;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    stopAnimation();
    super.onDetachedFromWindow();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Insetting by the stroke width keeps the stroke, which is centred on the arc's path, inside
    // the view.
    float inset = mPaint.getStrokeWidth();
    mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
    // The sweep is fixed. Example: at mAngle 90 the arc runs from 90 to 360 degrees, leaving a
    // quarter gap.
    canvas.drawArc(mBounds, mAngle, 270f, false, mPaint);
  }
}
