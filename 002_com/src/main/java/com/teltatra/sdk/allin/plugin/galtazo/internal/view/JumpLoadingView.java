/*
 * Draws a self-animating loading spinner: a translucent rounded rectangle with a white,
 * round-capped arc inside it. The geometry is built in onSizeChanged. Each onDraw advances an
 * angle and posts the next redraw 30 ms later, so the view keeps animating while it is drawn.
 */
package com.teltatra.sdk.allin.plugin.galtazo.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class JumpLoadingView extends View {

    private Paint mPaint;
    private Paint backgroundPaint;
    private int arcColor = Color.WHITE;
    private int mWidth;
    private int mHeight;
    private RectF mRectF;
    private RectF mCircleRectF;
    private int COLOR_BACKGROUND = Color.parseColor("#88000000");

    private float strokeWidth;
    private float angle = 0;

    public JumpLoadingView(Context context) {
        this(context,null);
    }

    public JumpLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JumpLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * 参数初始化
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // Converts 3 dp to whole pixels with rounding, e.g. density 2 gives 3*2+0.5 = 6.5,
        // truncated to 6.
        strokeWidth = dip2px(context,3);
        mPaint = new Paint();
        backgroundPaint = new Paint();
        backgroundPaint.setColor(COLOR_BACKGROUND);

        mPaint.setAntiAlias(true);// 消除锯齿
        mPaint.setStyle(Paint.Style.STROKE);// 设置风格为空心
        mPaint.setStrokeWidth(strokeWidth);// 设置空心边框的宽度
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();// 获取宽度
        mHeight = getHeight();// 获取高度
        mRectF = new RectF(0, 0, mWidth, mHeight);//圆角背景
        // The arc's oval is inset by four stroke widths on each side, e.g. 24 px at a 6 px stroke,
        // so the round caps stay inside the background.
        mCircleRectF = new RectF(strokeWidth * 4, strokeWidth * 4, mWidth - strokeWidth *4, mHeight - strokeWidth * 4);// 设置个新的长方形
        mPaint.setColor(arcColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the rectangles built in onSizeChanged, which therefore has to run before the first
        // draw.
        canvas.drawRoundRect(mRectF,10,10, backgroundPaint);
        canvas.save();
        canvas.rotate(angle/360f, mWidth/2, mHeight/2);
        canvas.drawArc(mCircleRectF, angle, 360 - angle, false, mPaint);// 画圆弧
        canvas.restore();

        // Past 720 the angle restarts at 0 and is immediately stepped to 10, so the cycle repeats.
        if (angle > 360 * 2) {
            angle = 0;
        }

        angle += 10;
        // Schedules the next frame 30 ms later, so the animation runs without any outside timer.
        postInvalidateDelayed(30);
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
