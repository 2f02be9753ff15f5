/*
 * A ScrollView that, after every scroll change, tells its listener whether it can still scroll
 * down.
 */
package com.kwai.library.widget.popup.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling body of a dialog; tells its listener whether it is scrolled to the bottom.
 */
public class DialogScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(boolean isBottom);
    }

    /**
     * Holds one listener; setting a new one replaces the old one, and null stops the reports.
     */
    private OnScrollChangedListener mOnScrollChangedListener;

    public DialogScrollView(Context context) {
        super(context);
    }

    public DialogScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            // canScrollVertically(1) is false at the bottom, and also when the content fits
            // completely, so isBottom is true in both cases; the same value is reported again on
            // each scroll step.
            mOnScrollChangedListener.onScrollChanged(!canScrollVertically(1));
        }
    }
}
