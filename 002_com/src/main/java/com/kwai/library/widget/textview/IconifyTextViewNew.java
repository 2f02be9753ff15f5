/*
 * Draws at most one notice beside the text: either a dot or a rounded badge holding a string. The
 * show and hide methods share one state field, so showing a notice replaces any other. Hiding a
 * kind clears the notice only if that kind is the one showing. onDraw sizes the notice from the
 * text size and places it to the right of the text, assuming the text is centred horizontally.
 * onMeasure shrinks the paint's text size before measuring when auto size is on.
 */
package com.kwai.library.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab text view that can carry a notice at its top right: a red dot, an image dot or a
 * number badge. With a maximum text width and auto size on, the text shrinks to fit that
 * width.
 */
public class IconifyTextViewNew extends TextView {

    private static final int NOTIFY_NONE = 0;
    private static final int NOTIFY_RED_DOT = 1;
    private static final int NOTIFY_IMAGE = 2;
    private static final int NOTIFY_NUMBER = 3;

    protected int mMaxTextWidth;
    protected boolean mAutoTextSize;
    private int mNotify = NOTIFY_NONE;
    private String mNotifyNumber = "";
    private int mNumberMarginLeft;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IconifyTextViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showRedDotNotify() {
        setNotify(NOTIFY_RED_DOT);
    }

    public void hideRedDotNotify() {
        hideNotify(NOTIFY_RED_DOT);
    }

    public void showImageNotify() {
        setNotify(NOTIFY_IMAGE);
    }

    public void hideImageNotify() {
        hideNotify(NOTIFY_IMAGE);
    }

    public void showNumberNotify() {
        setNotify(NOTIFY_NUMBER);
    }

    public void hideNumberNotify() {
        hideNotify(NOTIFY_NUMBER);
    }

    public void setNotifyNumberAndMarginLeft(String number, int marginLeft) {
        mNotifyNumber = number;
        mNumberMarginLeft = marginLeft;
        invalidate();
    }

    public boolean isNotifyShowing() {
        return mNotify != NOTIFY_NONE;
    }

    private void setNotify(int notify) {
        mNotify = notify;
        invalidate();
    }

    private void hideNotify(int notify) {
        // Hiding a kind that is not showing leaves the current notice untouched.
        if (mNotify == notify) {
            setNotify(NOTIFY_NONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAutoTextSize && mMaxTextWidth > 0 && getText() != null) {
            // Shrinks one pixel at a time, stopping at 1 px, until the text fits mMaxTextWidth.
            // This runs before super.onMeasure, so the measured size uses the smaller text.
            while (getPaint().measureText(getText().toString()) > mMaxTextWidth && getTextSize() > 1) {
                getPaint().setTextSize(getTextSize() - 1);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNotify == NOTIFY_NONE) {
            return;
        }
        // The right edge of the text when it is centred: width 200 and text width 80 give 140.
        float textRight = (getWidth() + getPaint().measureText(String.valueOf(getText()))) / 2f;
        // The dot and badge scale with the text: 40 px text gives a radius of 10, so the badge is
        // 20 px tall.
        float radius = getTextSize() / 4f;
        // The image notice uses one colour, and the dot and number use another.
        mPaint.setColor(mNotify == NOTIFY_IMAGE ? Color.rgb(0xFF, 0x50, 0x00) : Color.rgb(0xFE, 0x36, 0x66));
        if (mNotify == NOTIFY_NUMBER) {
            float x = textRight + mNumberMarginLeft;
            mPaint.setTextSize(getTextSize() / 2f);
            // The number's width plus one radius, but never narrower than 2 × radius, so a short
            // or empty string still gets a round badge.
            float width = Math.max(mPaint.measureText(mNotifyNumber) + radius, radius * 2);
            canvas.drawRoundRect(x, 0, x + width, radius * 2, radius, radius, mPaint);
            mPaint.setColor(Color.WHITE);
            // The string is centred horizontally in the badge, with its baseline at 1.5 × radius.
            canvas.drawText(mNotifyNumber, x + (width - mPaint.measureText(mNotifyNumber)) / 2f,
                    radius * 1.5f, mPaint);
        } else {
            // The dot's left edge touches the text's right edge, and its top touches the view's
            // top.
            canvas.drawCircle(textRight + radius, radius, radius, mPaint);
        }
    }
}
