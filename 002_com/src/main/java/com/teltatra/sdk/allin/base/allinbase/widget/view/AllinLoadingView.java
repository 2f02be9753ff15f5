/*
 * Draws a loading indicator: a dark rounded box with a white arc spinning inside it and, when text
 * is set, a label in its own dark rounded box below. A looping animator drives the arc angle and
 * redraws on each frame. setLoadingText sets the label, and startCountdown appends a seconds
 * suffix that a main-thread Handler counts down once per second. Detaching stops both the animator
 * and the tick, and attaching again restarts them, so they only run while the view is in a window.
 */
package com.teltatra.sdk.allin.base.allinbase.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;

public class AllinLoadingView extends View {
    /**
     * Drawn by mBackPaint for both the spinner box and the label box.
     */
    private final int COLOR_BACKGROUND = Color.parseColor("#88000000");
    /**
     * The margin and the padding are in dp and are converted to pixels each time they are used.
     */
    private final int mTextMarginTop = 8;
    private int mRectSize;
    private final int mTextBgPadding = 3;

    private Paint mBackPaint;
    private RectF mBackRectF;
    private int mBackCornerRadius;

    private Paint mArcPaint;
    private float mArcWidth;
    private RectF mCircleRectF;
    /**
     * Current animator value, 0 to 720. It is both the arc's start angle and, through 360 minus
     * it, the arc's sweep.
     */
    private float arcAngle = 0;
    private ValueAnimator arcAnimator;

    private Paint mTextPaint;

    /**
     * Label without the countdown suffix, kept so each tick rebuilds the text from it instead of
     * stacking suffixes.
     */
    private String baseText = "";

    private String currentText = "";

    private int countdownSeconds = 0;

    /**
     * Bound to the main looper, so the countdown runnable runs on the UI thread, where it can
     * change the text and invalidate.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper());

    private Runnable countdownRunnable;

    public AllinLoadingView(Context context) {
        this(context, null);
    }

    public AllinLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllinLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Runs from every constructor, so the spinner is animating as soon as the view is created,
     * before it is even attached.
     */
    private void initView(Context context, AttributeSet attrs) {
        mArcWidth = dip2px(context, 3);
        mBackPaint = new Paint();
        mBackPaint.setColor(COLOR_BACKGROUND);
        mBackCornerRadius = 10;

        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mArcWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.WHITE);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(dip2px(context, 14));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mRectSize = DimensionUtil.dp2px(60.0F);
        initAnimator();
    }

    private void initAnimator() {
        // Two full turns every 2000 ms at constant speed, repeated forever. Each update stores the
        // value and redraws.
        arcAnimator = ValueAnimator.ofFloat(0, 720);
        arcAnimator.setDuration(2000);
        arcAnimator.setRepeatCount(ValueAnimator.INFINITE);
        arcAnimator.setInterpolator(new LinearInterpolator());
        arcAnimator.addUpdateListener(animation -> {
            arcAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        arcAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        final int defaultWidth = mRectSize;

        // Spinner box, gap, and the text label with its background padding
        final int defaultHeight = mRectSize + dip2px(getContext(), mTextMarginTop) + calculateTextBgHeight();

        int width;
        int height;

        // An exact spec takes the given size. Otherwise resolveSize fits the default into the
        // spec, clipping it to an AT_MOST limit.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = parentWidth;
        } else {
            width = resolveSize(defaultWidth, widthMeasureSpec);
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = parentHeight;
        } else {
            height = resolveSize(defaultHeight, heightMeasureSpec);
        }

        setMeasuredDimension(width, height);
    }

    private int calculateTextBgHeight() {
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Font height plus padding on top and bottom. For example, a font height of 38 px with 3
        // dp padding at density 2 gives 38 + 12 + 0.5, truncated to 50.
        return (int) (textHeight + mTextBgPadding * 2 * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The box is centered in the whole view, including the label area. In a 120x160 view with
        // a 120 px box, the box spans y 20 to 140.
        int left = (w - mRectSize) / 2;
        int top = (h - mRectSize) / 2;
        int right = left + mRectSize;
        int bottom = top + mRectSize;
        mBackRectF = new RectF(left, top, right, bottom);

        // The arc's oval is inset by four stroke widths on every side. At density 2 the stroke is
        // 6 px and the inset is 24 px.
        mCircleRectF = new RectF(
                mBackRectF.left + mArcWidth * 4,
                mBackRectF.top + mArcWidth * 4,
                mBackRectF.right - mArcWidth * 4,
                mBackRectF.bottom - mArcWidth * 4
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mBackRectF, mBackCornerRadius, mBackCornerRadius, mBackPaint);

        // The start angle moves forward with arcAngle while the sweep 360 - arcAngle falls. At 0.5
        // s, arcAngle is 180, so the arc starts at 180° and sweeps 180°.
        canvas.drawArc(mCircleRectF, arcAngle, 360 - arcAngle, false, mArcPaint);

        if (!currentText.isEmpty()) {
            drawText(canvas);
        }
    }

    private void drawText(Canvas canvas) {
        float centerX = getWidth() / 2f;

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // The label box is sized from the measured text width, so it grows and shrinks as the
        // countdown suffix changes length.
        float textWidth = mTextPaint.measureText(currentText);
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        float textTop = mBackRectF.bottom + dip2px(getContext(), mTextMarginTop);
        float textBgTop = textTop + dip2px(getContext(), mTextBgPadding);
        float textBgBottom = textTop + textHeight + dip2px(getContext(), mTextBgPadding) * 2.0F;
        float textBgLeft = (getWidth() - textWidth) / 2 - dip2px(getContext(), mTextBgPadding);
        float textBgRight = (getWidth() + textWidth) / 2 + dip2px(getContext(), mTextBgPadding);

        // The box starts at textTop. textBgTop is used only to place the baseline, one padding
        // below the box's top.
        RectF textBgRectF = new RectF(textBgLeft, textTop, textBgRight, textBgBottom);

        canvas.drawRoundRect(textBgRectF, mBackCornerRadius, mBackCornerRadius, mBackPaint);

        // Subtracting the negative ascent-side metric moves the baseline down so the glyph tops
        // sit at textBgTop.
        canvas.drawText(currentText, centerX, textBgTop - fontMetrics.top, mTextPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a detach leaves the animator null. Attached again, the view gets back the spinner
        // and the countdown tick that the detach dropped.
        if (arcAnimator == null) {
            initAnimator();
            if (countdownRunnable != null) {
                countdownHandler.removeCallbacks(countdownRunnable);
                countdownHandler.postDelayed(countdownRunnable, 1000);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Setting the animator to null is the signal onAttachedToWindow checks to rebuild and
        // restart it.
        if (arcAnimator != null) {
            arcAnimator.cancel();
            arcAnimator = null;
        }

        // The runnable is kept, not cleared, so a later attach can post it again and resume from
        // the current second.
        if (countdownHandler != null && countdownRunnable != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
        super.onDetachedFromWindow();
    }

    public void setLoadingText(String text) {
        // Any running countdown keeps ticking and, on its next tick, rebuilds its suffix onto this
        // new text.
        this.baseText = text;
        this.currentText = text;
        invalidate();
    }

    public void startCountdown(int seconds) {
        // A countdown needs a positive count and a label already set. Otherwise the call does
        // nothing.
        if (seconds <= 0 || currentText.isEmpty()) return;

        countdownSeconds = seconds;

        updateCountdownText();

        // Removing the previous runnable means only one tick chain runs, so restarting does not
        // double the speed.
        if (countdownRunnable != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }

        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Starting from 3, the label shows (3s) at once, then (2s), (1s) and (0s) a second
                // apart. On the next tick the count reaches -1 and the chain stops, leaving (0s).
                countdownSeconds--;
                if (countdownSeconds >= 0) {
                    updateCountdownText();
                    countdownHandler.postDelayed(this, 1000);
                }
            }
        };

        countdownHandler.postDelayed(countdownRunnable, 1000);
    }

    private void updateCountdownText() {
        currentText = baseText + "(" + countdownSeconds + "s)";
        invalidate();
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
