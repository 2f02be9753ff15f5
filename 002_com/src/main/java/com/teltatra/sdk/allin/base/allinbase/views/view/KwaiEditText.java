/*
 * Makes an EditText that uses the typeface FontUtil gives for its XML textStyle and turns off
 * extra font padding. Once such a typeface is found, both setTypeface overloads reapply it and
 * ignore the caller's arguments, so the font stays fixed. When FontUtil returns null, the
 * overloads behave like the platform's.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.javax.annotation.Nullable;
import com.teltatra.sdk.allin.base.allinbase.utils.res.FontUtil;

public class KwaiEditText extends EditText {
    /**
     * When this is non-null, it overrides any later typeface request.
     */
    private Typeface mCustomTypeface;

    public KwaiEditText(Context context) {
        super(context);
        init(context, null);
    }

    public KwaiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KwaiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int textStyle = 0;
        if (attrs != null) {
            // Reads only android:textStyle, at index 0 of the TypedArray. Without attributes the
            // style stays 0, the normal style.
            TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textStyle});
            textStyle = attributes.getInt(0, 0);
            attributes.recycle();
        }
        mCustomTypeface = FontUtil.getTypeface(context, textStyle);
        if (mCustomTypeface != null) {
            // During the super constructor this field is still null, so typefaces set there pass
            // through unchanged until this line replaces them.
            super.setTypeface(mCustomTypeface);
        }
        setIncludeFontPadding(false);
    }

    @Override
    public void setTypeface(@Nullable Typeface tf) {
        if (mCustomTypeface != null) {//如果有设置则不让外部改变字体
            // The style argument is also dropped here, so bold or italic cannot be applied on top
            // of the fixed typeface.
            super.setTypeface(mCustomTypeface);
        } else {
            super.setTypeface(tf);
        }
    }

    @Override
    public void setTypeface(@Nullable Typeface tf, int style) {
        if (mCustomTypeface != null) {//如果有设置则不让外部改变字体
            super.setTypeface(mCustomTypeface);
        } else {
            super.setTypeface(tf, style);
        }
    }

}
