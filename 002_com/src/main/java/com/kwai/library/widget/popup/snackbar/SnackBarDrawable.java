/*
 * Draws a background as a plain or rounded rectangle, using one paint that also carries a shadow
 * layer. The constructor fixes the shape, colours, alpha, corner and shadow geometry.
 * onBoundsChange shrinks and shifts the drawn rectangle so the shadow fits inside the bounds, and
 * draw paints only that rectangle.
 */
package com.kwai.library.widget.popup.snackbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A snackbar's background: a filled rectangle (rounded when the shape is
 * {@link #SHAPE_ROUND_RECT}) that casts a shadow; the shadow's room is kept inside the bounds.
 */
public class SnackBarDrawable extends Drawable {

    public static final int SHAPE_RECT = 0;
    public static final int SHAPE_ROUND_RECT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mShape;
    private final int mShadowRadius;
    private final int mCornerRadius;
    private final int mOffsetX;
    private final int mOffsetY;

    public SnackBarDrawable(int shape, int shadowRadius, int backgroundColor, int shadowColor,
            int alpha, int cornerRadius, int offsetX, int offsetY) {
        mShape = shape;
        mShadowRadius = shadowRadius;
        mCornerRadius = cornerRadius;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mPaint.setColor(backgroundColor);
        // Alpha is set after the colour because setColor replaces the paint's alpha with the
        // colour's own.
        mPaint.setAlpha(alpha);
        mPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Inset by the shadow radius and moved against the shadow offset, so the shadow ends at
        // the bounds. Bounds 0,0,100,50 with radius 8 and offset 0,4 give the rect 8,4,92,38,
        // whose shadow spans x 0..100 and y 0..50.
        mRect.set(bounds.left + mShadowRadius - mOffsetX, bounds.top + mShadowRadius - mOffsetY,
                bounds.right - mShadowRadius - mOffsetX, bounds.bottom - mShadowRadius - mOffsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mShape == SHAPE_ROUND_RECT) {
            // Any shape value other than SHAPE_ROUND_RECT draws square corners.
            canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
        } else {
            canvas.drawRect(mRect, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because alpha and the shadow leave pixels partly covered.
        return PixelFormat.TRANSLUCENT;
    }
}
