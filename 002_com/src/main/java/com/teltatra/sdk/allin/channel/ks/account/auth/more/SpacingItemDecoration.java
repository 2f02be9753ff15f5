/*
 * Spaces grid items evenly by column, and adds a top gap from the second row on.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.more;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;
    private final int spacingVertical;

    public SpacingItemDecoration(int spanCount, int spacing, int spacingVertical) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.spacingVertical = spacingVertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Each column takes a share of the gap on each side, so the shares of two neighbours add
        // up to spacing. With spacing 40 and 3 columns, column 0 gets 0 and 27, column 1 gets 13
        // and 14, and column 2 gets 26 and 0, so each gap is 40.
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // 非第一行设置上间距
        if (position >= spanCount) {
            outRect.top = spacingVertical;
        }
    }
}
