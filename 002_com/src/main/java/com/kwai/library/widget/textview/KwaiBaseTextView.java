/*
 * Passes each constructor straight to TextView and adds nothing, so the kit's text views share one
 * base type.
 */
package com.kwai.library.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The base of the kit's text views.
 */
public class KwaiBaseTextView extends TextView {

    public KwaiBaseTextView(Context context) {
        super(context);
    }

    public KwaiBaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KwaiBaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
