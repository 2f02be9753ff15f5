/*
 * Holds a horizontal LinearLayout of TextView tabs inside a scroll view and draws a bar under the
 * selected tab. setTabs rebuilds the tabs from the titles, and each tab's click goes through
 * setSelected, which stores the index, redraws and tells the listener. onDraw draws the indicator
 * from the stored index. Config resource ids of 0 mean unset: an unset indicator colour keeps the
 * paint's default, unset padding gives none, and an unset indicator height draws nothing.
 */
package com.kwai.library.widget.viewpager.tabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of text tabs with an indicator under the selected one. Sizes and colours come
 * from {@link PagerSlidingTabStripConfig}; a tap selects the tab and tells the listener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelected;
    private OnTabSelectedListener mListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width when the tabs are narrower.
        setFillViewport(true);
        // As a ViewGroup, the strip skips onDraw unless this flag is cleared, and the indicator is
        // drawn there.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer);
        PagerSlidingTabStripConfig config = PagerSlidingTabStripConfig.Companion.get();
        if (config.getPstsIndicatorColor() != 0) {
            mIndicatorPaint.setColor(context.getResources().getColor(config.getPstsIndicatorColor(), context.getTheme()));
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void setTabs(CharSequence... titles) {
        mTabsContainer.removeAllViews();
        PagerSlidingTabStripConfig config = PagerSlidingTabStripConfig.Companion.get();
        int padding = config.getPstsTabPaddingLeftRight() != 0
                ? getResources().getDimensionPixelSize(config.getPstsTabPaddingLeftRight()) : 0;
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // A final copy, so each click listener selects its own index.
            final int position = i;
            tab.setOnClickListener(v -> setSelected(position));
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Selection resets to the first tab without telling the listener.
        mSelected = 0;
        invalidate();
    }

    public void setSelected(int position) {
        // Out-of-range positions are ignored, which means any position when there are no tabs.
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        mSelected = position;
        invalidate();
        // The listener hears every valid selection, including a re-selection of the current tab.
        if (mListener != null) {
            mListener.onTabSelected(position);
        }
    }

    public int getSelected() {
        return mSelected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index with no tab, so an empty strip draws no indicator.
        View tab = mTabsContainer.getChildAt(mSelected);
        PagerSlidingTabStripConfig config = PagerSlidingTabStripConfig.Companion.get();
        if (tab == null || config.getPstsIndicatorHeight() == 0) {
            return;
        }
        int height = getResources().getDimensionPixelSize(config.getPstsIndicatorHeight());
        // Spans the selected tab from its left to its right edge and sits on the strip's bottom
        // edge.
        canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicatorPaint);
    }
}
