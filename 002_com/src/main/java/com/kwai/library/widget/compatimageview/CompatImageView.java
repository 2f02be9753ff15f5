/*
 * A GenericDraweeView that adds only per-corner rounding on top of its Fresco hierarchy.
 */
package com.kwai.library.widget.compatimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.GenericDraweeView;

/**
 * An image view with Fresco's hierarchy, whose corners can be rounded one by one.
 */
public class CompatImageView extends GenericDraweeView {

    public CompatImageView(Context context) {
        super(context);
    }

    public CompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rounds the corners by these radii in pixels. */
    public void setCompatRoundRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // Replaces the hierarchy's rounding params with new ones built from the four radii in the
        // order top-left, top-right, bottom-right, bottom-left; earlier rounding settings are not
        // kept.
        getHierarchy().setRoundingParams(
                RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft));
    }
}
