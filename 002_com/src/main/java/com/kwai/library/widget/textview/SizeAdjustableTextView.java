/*
 * Measures normally, then, when adjustable, steps down from the text size read at construction to
 * the largest whole-pixel size that fits the content width, stopping at half that size. If the
 * result differs from the current size, it sets the new size and measures again. Each pass starts
 * from the construction-time size, so text that fits again returns to full size.
 */
package com.kwai.library.widget.textview;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A one-line text view that, when adjustable, shrinks its text size (down to half) until the
 * text fits its width.
 */
public class SizeAdjustableTextView extends KwaiBaseTextView {

    private boolean mTextSizeAdjustable;
    private float mOriginTextSize;

    public SizeAdjustableTextView(Context context) {
        this(context, null);
    }

    public SizeAdjustableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeAdjustableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mOriginTextSize = getTextSize();
    }

    public void setTextSizeAdjustable(boolean adjustable) {
        mTextSizeAdjustable = adjustable;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When not adjustable or when there is no text, the first measurement stands.
        if (!mTextSizeAdjustable || getText() == null) {
            return;
        }
        // The width inside the compound paddings, which include any drawables. There is nothing to
        // fit when this is zero or less.
        int available = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = mOriginTextSize;
        paint.setTextSize(size);
        // Steps down 1 px while above half, so from 40 px it goes no lower than 20, even if the
        // text still overflows.
        while (size > mOriginTextSize / 2 && paint.measureText(getText().toString()) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Only a changed size triggers setTextSize and a second measure.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
