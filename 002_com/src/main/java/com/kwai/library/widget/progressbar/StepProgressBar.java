/*
 * Draws a row of equal rectangles with fixed gaps across the view's width, at full alpha up to the
 * current step and faint after it. The constructor reads the step count and colour from the config
 * singleton. The setters clamp their input and redraw, and onDraw reads the gap from the config on
 * every draw.
 */
package com.kwai.library.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar of equal steps with gaps between them; the steps up to the current one are filled in
 * the step colour, the rest drawn faint. Colour, gap and step count come from
 * {@link StepProgressBarConfig}.
 */
public class StepProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStepCount;
    private int mCurrentStep;

    public StepProgressBar(Context context) {
        this(context, null);
    }

    public StepProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStepCount = StepProgressBarConfig.Companion.get().getMaxStepCount();
        mPaint.setColor(context.getResources().getColor(StepProgressBarConfig.Companion.get().getStepColor(),
                context.getTheme()));
    }

    public void setStepCount(int stepCount) {
        // Values below 1 become 1.
        mStepCount = Math.max(1, stepCount);
        invalidate();
    }

    public void setCurrentStep(int currentStep) {
        // Clamped to 0..stepCount: 0 leaves every step faint and stepCount fills them all.
        mCurrentStep = Math.max(0, Math.min(currentStep, mStepCount));
        invalidate();
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int gap = getResources().getDimensionPixelSize(StepProgressBarConfig.Companion.get().getSpaceWidth());
        // The width minus the gaps, split evenly. Width 300, gap 6 and 5 steps give 55.2 each,
        // with lefts at 0, 61.2 and so on, and the last right edge lands at exactly 300.
        float stepWidth = (getWidth() - gap * (mStepCount - 1f)) / mStepCount;
        int color = mPaint.getColor();
        for (int i = 0; i < mStepCount; i++) {
            // Filled steps use full alpha and the rest use alpha 77 of 255, in the same colour.
            mPaint.setAlpha(i < mCurrentStep ? 255 : 77);
            float left = i * (stepWidth + gap);
            canvas.drawRect(left, 0, left + stepWidth, getHeight(), mPaint);
        }
        // setAlpha changes the paint's colour, so the saved colour is restored for the next draw.
        mPaint.setColor(color);
    }
}
