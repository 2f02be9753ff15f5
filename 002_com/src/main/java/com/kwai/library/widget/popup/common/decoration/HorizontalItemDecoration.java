/*
 * After the children are drawn, paints a one-pixel vertical line at the right edge of each visible
 * child except the last, in the given colour or a fixed default.
 */
package com.kwai.library.widget.popup.common.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel line between the items of a horizontal list.
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public HorizontalItemDecoration() {
        this(0x1A000000);
    }

    public HorizontalItemDecoration(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The loop stops one short of the child count, so no line follows the last visible child;
        // with zero or one child nothing is drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The rect runs from right - 1 to right, the child's rightmost pixel column, over the
            // child's full height.
            canvas.drawRect(child.getRight() - 1, child.getTop(), child.getRight(),
                    child.getBottom(), mPaint);
        }
    }
}
