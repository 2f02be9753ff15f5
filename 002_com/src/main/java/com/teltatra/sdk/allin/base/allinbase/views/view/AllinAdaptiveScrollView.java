/*
 * Makes a ScrollView whose height follows its first child's height, capped at a maximum. The cap
 * comes from the contentMaxHeight attribute and is never more than half the screen height. init
 * reads the cap once at construction. onMeasure picks the smaller of the cap and the child's
 * height, and onSizeChanged asks for another layout so a later pass sees the child's new height.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.teltatra.sdk.allin.base.allinbase.R;

/**
 * ScrollView whose height follows its content, capped at a maximum height
 */
public class AllinAdaptiveScrollView extends ScrollView {
    /**
     * Cap in pixels, set once by init. When the attribute is absent or cannot be read, it is half
     * the display height.
     */
    private float mContentMaxHeight = 0;

    public AllinAdaptiveScrollView(Context context) {
        super(context);
        init(null);
    }

    public AllinAdaptiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AllinAdaptiveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            try {
                TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.AllinAdaptiveScrollView);
                // The attribute's default is also half the screen, so leaving the attribute out
                // has the same effect as giving that value.
                mContentMaxHeight = attributes.getDimensionPixelSize(R.styleable.AllinAdaptiveScrollView_contentMaxHeight, getDefaultMaxHeight());
                attributes.recycle();
            } catch (Exception ignored) {
                // If reading the styled attributes fails, the cap falls back to half the screen
                // instead of staying 0, which would collapse the view.
                mContentMaxHeight = getDefaultMaxHeight();
            }
        } else mContentMaxHeight = getDefaultMaxHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the smallest of the attribute, half the screen and the child's measured
        // height. Example: screen 2000 px, attribute 1500, child 600 gives min(1500, 1000) = 1000,
        // then min(600, 1000) = 600.
        int maxHeight = (int) mContentMaxHeight;
        maxHeight = Math.min(maxHeight, getDefaultMaxHeight());
        // The child's measured height read here comes from the previous measure pass, before
        // super.onMeasure measures it again, so it can lag behind the content by one pass.
        maxHeight = Math.min(getChildAt(0).getMeasuredHeight(), maxHeight);
        // EXACTLY makes the ScrollView take the computed height whatever the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-measures after a size change so onMeasure can use the child height from the pass that
        // just finished.
        requestLayout();
    }

    private int getDefaultMaxHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels / 2;
    }
}
