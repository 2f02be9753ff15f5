/*
 * Draws a filled circle with an optional centred label. It uses either the size pushed in through
 * updateSize or, if none is set, the parent's measurement. init builds the two paints once.
 * setText and setBgColor change what onDraw paints and ask for a redraw, while updateSize stores
 * the size that onMeasure reports.
 */
package com.teltatra.sdk.allin.comp.tools_mock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.teltatra.sdk.allin.comp.tools_mock.common.Constants;

public class FloatBallView extends View {
    private int currentWidth;
    private int currentHeight;

    public FloatBallView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Constants.COLOR_BUTTON_BG);
        // 229 of 255 leaves the ball about 90% opaque.
        mPaint.setAlpha(229);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        // This is only the starting size: drawTextWithCenterPoint grows this paint in place and
        // never shrinks it, so each later draw starts from the last enlarged size.
        mTextPaint.setTextSize(20);
    }

    public void updateSize(int width, int height) {
        currentWidth = width;
        currentHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both values must be positive, so the zeros held before any updateSize call keep the
        // measure spec result.
        if (currentWidth > 0 && currentHeight > 0) {
            setMeasuredDimension(currentWidth, currentHeight);
        } else {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画圆点
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth() / 2, getHeight() / 2), mPaint);
        // 绘制文本
        drawTextWithCenterPoint(canvas, getWidth() / 2, getHeight() / 2, mText, mTextPaint);
    }

    private void drawTextWithCenterPoint(Canvas canvas, int centerPointX, int centerPointY, String text, Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The text grows until its width reaches the view width minus 40 px. For example, a 100 px
        // ball targets 60 px. At 40 px or narrower the target is zero or negative and the loop
        // does not run.
        int measureWidth = getWidth() - 40; // 测量的宽度和容器保持一致
        while (paint.measureText(text) < measureWidth) {
            float textSize = paint.getTextSize() + 1f;
            paint.setTextSize(textSize);
        }
        float textWidth = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // 让文本以中心点水平、垂直居中
        float baseX = centerPointX - textWidth / 2;
        // This places the middle of the top-to-bottom span on centerPointY, because drawText takes
        // a baseline rather than a centre.
        float baseY = centerPointY + textHeight / 2 - fm.bottom;
        canvas.drawText(text, baseX, baseY, paint);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        mPaint.setColor(bgColor);
        invalidate();
    }

    private Paint mPaint;
    private Paint mTextPaint;
    private String mText;
}
