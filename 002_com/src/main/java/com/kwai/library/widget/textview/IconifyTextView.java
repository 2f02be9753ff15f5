/*
 * A deprecated number label that can shift itself sideways so its horizontal center sits at a
 * pixel offset read from the anchorOffset attribute. It hides itself when given a non-positive or
 * empty number.
 */
package com.kwai.library.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.velbeno.utility.TextUtils;

@Deprecated
public class IconifyTextView extends SizeAdjustableTextView {
    private int mAnchorOffset;

    public IconifyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAnchorOffset = 0;
        init(context, attrs);
    }

    public IconifyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IconifyTextView(Context context) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconifyTextView);
        mAnchorOffset = typedArray.getDimensionPixelSize(R.styleable.IconifyTextView_anchorOffset, 0);
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Translation is the offset minus half the current width, using integer division. For
        // example, offset 40 and width 30 give 25, which puts the center 40 pixels from the layout
        // left. A zero offset leaves the translation untouched.
        if (mAnchorOffset > 0) {
            setTranslationX(mAnchorOffset - getWidth() / 2);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setNumber(int value) {
        setText(String.valueOf(value));
        // 8 and 0 are View.GONE and View.VISIBLE. The text is still set even when the view is
        // hidden.
        if (value <= 0) {
            setVisibility(8);
        } else {
            setVisibility(0);
        }
    }

    public void setNumber(String value) {
        // Null or empty input hides the view and keeps the previous text.
        if (TextUtils.isEmpty(value)) {
            setVisibility(8);
            return;
        }
        setText(value);
        setVisibility(0);
    }
}
