/*
 * A LinearLayout that paints its own background and can grow to fit every row of a direct ListView
 * child. In center-crop mode, the default, setBackground keeps the drawable in mCustomBackground
 * and leaves the platform background slot empty, so the platform neither draws nor measures it.
 * dispatchDraw then paints it before the children, cropping bitmaps to cover the view and placing
 * LayerDrawable layers by their gravity and insets. When measuring by children, onMeasure builds
 * every adapter row to total the list height and adds the other children. It caps the sum by any
 * AT_MOST limit, writes the list's share into its layout params and measures again at that exact
 * height.
 */
package com.teltatra.sdk.allin.base.allinbase.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class NinePatchBackgroundLinearLayout extends LinearLayout {

    /**
     * When true, onMeasure sizes the layout from a ListView child's full content; when false it
     * defers entirely to LinearLayout.
     */
    private boolean mMeasureByChildren = true;
    /**
     * When true, the drawable is held only in mCustomBackground and painted by dispatchDraw; when
     * false it sits in the platform slot and is drawn the usual stretched way.
     */
    private boolean mEnableCenterCrop = true;
    /**
     * Last drawable passed to setBackground, kept in both modes so setEnableCenterCrop can move it
     * back into the platform slot.
     */
    private Drawable mCustomBackground;
    /**
     * Re-entry guard for dispatchDraw; it is set only while the custom background is being
     * painted.
     */
    private boolean mIsDrawingBackground = false;

    /**
     * Anti-aliasing and bitmap filtering smooth the scaled bitmaps drawn by the crop methods.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public NinePatchBackgroundLinearLayout(Context context) {
        super(context);
        // Unlike the attribute constructors, this one leaves the platform background slot
        // untouched.
        setWillNotDraw(false);
    }

    public NinePatchBackgroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run after super() returns, so mEnableCenterCrop is already true here
        // and the slot is always cleared; a drawable the superclass constructor passed through the
        // overridden setBackground stays in mCustomBackground, which has no initializer to reset
        // it.
        if (mEnableCenterCrop) {
            super.setBackground(null);
        }
        setWillNotDraw(false);
    }

    public NinePatchBackgroundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same clearing as the two-argument constructor.
        if (mEnableCenterCrop) {
            super.setBackground(null);
        }
        setWillNotDraw(false);
    }

    public void setMeasureByChildren(boolean enable) {
        this.mMeasureByChildren = enable;
    }

    public void setEnableCenterCrop(boolean enable) {
        // Nothing happens when the mode is unchanged.
        if (this.mEnableCenterCrop != enable) {
            this.mEnableCenterCrop = enable;
            // Entering crop mode empties the platform slot; leaving it hands the stored drawable
            // back to the platform to draw.
            if (enable) {
                super.setBackground(null);
            } else {
                super.setBackground(mCustomBackground);
            }
            invalidate();
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // Stored first in either mode, so getBackground and setEnableCenterCrop can reach it
        // later.
        mCustomBackground = background;
        if (mEnableCenterCrop) {
            super.setBackground(null);
        } else {
            super.setBackground(background);
        }
        invalidate();
    }

    @Override
    public Drawable getBackground() {
        // In crop mode the platform slot is empty, so callers get the stored drawable instead of
        // null.
        return mEnableCenterCrop ? mCustomBackground : super.getBackground();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mMeasureByChildren) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // This reads the platform background slot, which the finally block restores after
        // measuring.
        Drawable savedBackground = super.getBackground();
        try {
            // With the slot empty, a platform background adds no suggested minimum size while
            // measuring.
            if (mEnableCenterCrop) {
                super.setBackground(null);
            }

            // Only the first direct ListView child is used; nested lists are not found.
            ListView listView = findListView();

            if (listView != null) {
                // First pass: an exact height is passed through, and any other mode measures
                // unbounded so every child reports its natural height.
                int childHeightMeasureSpec = heightMode == MeasureSpec.EXACTLY
                        ? heightMeasureSpec
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                super.onMeasure(widthMeasureSpec, childHeightMeasureSpec);

                // An exact height from the parent wins; the list keeps whatever LinearLayout gave
                // it.
                if (heightMode == MeasureSpec.EXACTLY) {
                    return;
                }

                int listViewHeight = calculateListViewFullHeight(listView, widthMeasureSpec);
                // No adapter or no rows: keep the first-pass size, capped at the AT_MOST limit
                // because that pass ran unbounded.
                if (listViewHeight <= 0) {
                    if (heightMode == MeasureSpec.AT_MOST) {
                        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
                        int measuredHeight = Math.min(getMeasuredHeight(), maxHeight);
                        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
                    }
                    return;
                }

                int otherHeight = calculateOtherViewsHeight();

                // Example: three 50px rows, 2px dividers and no list padding give 154; with other
                // children and padding totalling 100 the sum is 254, and an AT_MOST limit of 200
                // cuts it to 200.
                int totalHeight = listViewHeight + otherHeight;

                if (heightMode == MeasureSpec.AT_MOST) {
                    int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
                    totalHeight = Math.min(totalHeight, maxHeight);
                }

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
                // The list gets what is left after the other children, 100 in the example above.
                // Its layout params are changed in place and keep that height for later passes;
                // when the others already fill the limit the params are left alone.
                int adjustedListViewHeight = totalHeight - otherHeight;
                if (adjustedListViewHeight > 0) {
                    lp.height = adjustedListViewHeight;
                    listView.setLayoutParams(lp);
                }

                // Second pass at exactly the computed height, so LinearLayout lays the children
                // out inside it.
                int finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec);
            } else {
                // Without a ListView the layout measures normally, and the height is then held
                // within an AT_MOST limit.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                if (heightMode == MeasureSpec.AT_MOST) {
                    int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
                    int measuredHeight = Math.min(getMeasuredHeight(), maxHeight);
                    setMeasuredDimension(getMeasuredWidth(), measuredHeight);
                }
            }
        } finally {
            // Puts back what the slot held on entry, even if measuring threw.
            if (mEnableCenterCrop) {
                super.setBackground(savedBackground);
            }
        }
    }

    /**
     * Sums this layout's vertical padding and, for each visible child that is not a ListView, its
     * height plus vertical margins, stacking them whatever the orientation.
     */
    private int calculateOtherViewsHeight() {
        int height = getPaddingTop() + getPaddingBottom();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView || child.getVisibility() == GONE) {
                continue;
            }

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();

            int actualHeight = child.getMeasuredHeight();
            // Bounds come from the last layout pass and are zero before the first one; the larger
            // height is taken, so a child laid out taller than it now measures still counts at
            // that height.
            int boundsHeight = child.getBottom() - child.getTop();

            int actualChildHeight;
            if (boundsHeight > actualHeight) {
                actualChildHeight = boundsHeight;
            } else {
                actualChildHeight = actualHeight;
            }

            height += actualChildHeight + lp.topMargin + lp.bottomMargin;
        }

        return height;
    }

    /**
     * Builds the list's full content height: every row measured at the list's width with unbounded
     * height, plus dividers and list padding.
     */
    private int calculateListViewFullHeight(ListView listView, int widthMeasureSpec) {
        try {
            if (listView.getAdapter() == null || listView.getAdapter().getCount() == 0) {
                return 0;
            }

            int itemCount = listView.getAdapter().getCount();
            int listViewWidth = listView.getMeasuredWidth();
            // Before the list has a measured width, it is derived from the parent spec: a 1080
            // spec with 16px padding on each side and no margins gives 1048.
            if (listViewWidth <= 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
                listViewWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                        - lp.leftMargin - lp.rightMargin;
            }

            int widthSpec = MeasureSpec.makeMeasureSpec(listViewWidth, MeasureSpec.EXACTLY);

            int totalItemsHeight = 0;
            for (int i = 0; i < itemCount; i++) {
                // A new row view is requested for every position on each call, with no convert
                // view, so the cost grows with the adapter count. Null rows add nothing.
                View item = listView.getAdapter().getView(i, null, listView);
                if (item != null) {
                    int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    item.measure(widthSpec, heightSpec);
                    totalItemsHeight += item.getMeasuredHeight();
                }
            }

            // Dividers sit only between rows, so n rows add n - 1 of them.
            if (listView.getDividerHeight() > 0 && itemCount > 1) {
                totalItemsHeight += listView.getDividerHeight() * (itemCount - 1);
            }

            totalItemsHeight += listView.getPaddingTop() + listView.getPaddingBottom();

            return totalItemsHeight;
        } catch (Exception e) {
            // On any failure while building rows, fall back to the height the list got in the
            // first pass.
            e.printStackTrace();
            return listView.getMeasuredHeight();
        }
    }

    private ListView findListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }
        return null;
    }

    /**
     * Overriding with an empty body also skips LinearLayout's own onDraw, which paints its divider
     * drawables, so those are not shown.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn in dispatchDraw.
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background is painted before super.dispatchDraw so children draw over it; nothing is
        // painted here when crop mode is off, since the platform then draws the background itself.
        if (mEnableCenterCrop && mCustomBackground != null && !mIsDrawingBackground) {
            // The flag stops a nested dispatchDraw from painting the background again, and finally
            // clears it even if drawing throws.
            mIsDrawingBackground = true;
            try {
                drawBackgroundWithCenterCrop(canvas, mCustomBackground);
            } finally {
                mIsDrawingBackground = false;
            }
        }

        super.dispatchDraw(canvas);
    }

    private void drawBackgroundWithCenterCrop(Canvas canvas, Drawable background) {
        // Layers are drawn in index order, so later layers cover earlier ones; each uses its own
        // gravity and inset bounds.
        if (background instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) background;
            int numberOfLayers = layerDrawable.getNumberOfLayers();

            for (int i = 0; i < numberOfLayers; i++) {
                Drawable layer = layerDrawable.getDrawable(i);
                int layerGravity = getLayerGravitySafe(layerDrawable, i);
                Rect layerBounds = getLayerBoundsSafe(layerDrawable, i);
                drawSingleLayerWithGravity(canvas, layer, layerGravity, layerBounds);
            }
        } else {
            // Any other drawable is drawn as one layer with FILL over the whole view.
            drawSingleLayer(canvas, background);
        }
    }

    /**
     * Returns the layer's gravity through the public call on API 23 and up and through reflection
     * below it; any failure yields FILL, which crops to cover.
     */
    private int getLayerGravitySafe(LayerDrawable layerDrawable, int index) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return layerDrawable.getLayerGravity(index);
            } else {
                java.lang.reflect.Method getLayerGravityMethod = LayerDrawable.class.getDeclaredMethod("getLayerGravity", int.class);
                getLayerGravityMethod.setAccessible(true);
                return (int) getLayerGravityMethod.invoke(layerDrawable, index);
            }
        } catch (Exception e) {

            return Gravity.FILL;
        }
    }

    /**
     * Turns the layer's insets into a rectangle in view coordinates, or returns null so callers
     * use the whole view.
     */
    private Rect getLayerBoundsSafe(LayerDrawable layerDrawable, int index) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Start and end insets are used as left and right; left and right insets apply
                // when start or end is undefined.
                int left = layerDrawable.getLayerInsetStart(index);
                if (left == LayerDrawable.INSET_UNDEFINED) {
                    left = layerDrawable.getLayerInsetLeft(index);
                }
                int top = layerDrawable.getLayerInsetTop(index);
                int right = layerDrawable.getLayerInsetEnd(index);
                if (right == LayerDrawable.INSET_UNDEFINED) {
                    right = layerDrawable.getLayerInsetRight(index);
                }
                int bottom = layerDrawable.getLayerInsetBottom(index);

                // If at least one inset is non-negative, negative ones count as zero. Example: a
                // 400x300 view with insets 10, 0, 20, 0 gives Rect(10, 0, 380, 300). When all are
                // negative, null is returned.
                if (left >= 0 || top >= 0 || right >= 0 || bottom >= 0) {
                    return new Rect(
                            Math.max(0, left),
                            Math.max(0, top),
                            getWidth() - Math.max(0, right),
                            getHeight() - Math.max(0, bottom)
                    );
                }
            } else {
                // Below API 23 the left, top, right and bottom insets are read by reflection; any
                // exception is swallowed and null is returned.
                java.lang.reflect.Method getLayerInsetLeftMethod = LayerDrawable.class.getDeclaredMethod("getLayerInsetLeft", int.class);
                java.lang.reflect.Method getLayerInsetTopMethod = LayerDrawable.class.getDeclaredMethod("getLayerInsetTop", int.class);
                java.lang.reflect.Method getLayerInsetRightMethod = LayerDrawable.class.getDeclaredMethod("getLayerInsetRight", int.class);
                java.lang.reflect.Method getLayerInsetBottomMethod = LayerDrawable.class.getDeclaredMethod("getLayerInsetBottom", int.class);

                getLayerInsetLeftMethod.setAccessible(true);
                getLayerInsetTopMethod.setAccessible(true);
                getLayerInsetRightMethod.setAccessible(true);
                getLayerInsetBottomMethod.setAccessible(true);

                int left = (int) getLayerInsetLeftMethod.invoke(layerDrawable, index);
                int top = (int) getLayerInsetTopMethod.invoke(layerDrawable, index);
                int right = (int) getLayerInsetRightMethod.invoke(layerDrawable, index);
                int bottom = (int) getLayerInsetBottomMethod.invoke(layerDrawable, index);

                if (left >= 0 || top >= 0 || right >= 0 || bottom >= 0) {
                    return new Rect(
                            Math.max(0, left),
                            Math.max(0, top),
                            getWidth() - Math.max(0, right),
                            getHeight() - Math.max(0, bottom)
                    );
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    private void drawSingleLayerWithGravity(Canvas canvas, Drawable drawable, int gravity, Rect bounds) {
        // Bitmap layers are cropped or placed by hand; a null or recycled bitmap draws nothing.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }

            // A BitmapDrawable whose own gravity is exactly TOP|CENTER_HORIZONTAL is cropped over
            // the whole view, ignoring the layer gravity and bounds.
            boolean isTopCenter = (bitmapDrawable.getGravity() == (Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            if (isTopCenter) {
                drawBitmapTopCenterCrop(canvas, bitmap);
            } else {
                // Intrinsic size, which can differ from the bitmap's pixel size when densities
                // differ, sets the drawn size.
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                drawBitmapWithGravity(canvas, bitmap, intrinsicWidth, intrinsicHeight, gravity, bounds);
            }
        } else {
            // Other drawables, a NinePatchDrawable included, are stretched to the layer bounds or
            // the whole view.
            if (bounds != null) {
                drawable.setBounds(bounds);
            } else {
                drawable.setBounds(0, 0, getWidth(), getHeight());
            }
            drawable.draw(canvas);
        }
    }

    private void drawSingleLayer(Canvas canvas, Drawable drawable) {
        // FILL with no bounds makes a bitmap cover the whole view, centered.
        drawSingleLayerWithGravity(canvas, drawable, Gravity.FILL, null);
    }

    /**
     * The bitmap is drawn at intrinsic size and is placed by gravity inside the bounds and clipped
     * to them. FILL instead scales it to cover the bounds and centers it. Other gravities with no
     * case below stay at the bounds' top-left.
     */
    private void drawBitmapWithGravity(Canvas canvas, Bitmap bitmap, int intrinsicWidth, int intrinsicHeight,
                                       int gravity, Rect bounds) {
        int viewWidth = (bounds != null) ? bounds.width() : getWidth();
        int viewHeight = (bounds != null) ? bounds.height() : getHeight();
        int leftOffset = (bounds != null) ? bounds.left : 0;
        int topOffset = (bounds != null) ? bounds.top : 0;

        // Nothing is drawn for an empty area or a drawable without intrinsic size.
        if (viewWidth <= 0 || viewHeight <= 0 || intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            return;
        }

        int drawWidth = intrinsicWidth;
        int drawHeight = intrinsicHeight;
        // Example: 400x300 bounds and a 200x200 intrinsic size give cover = max(2, 1.5) = 2 and a
        // 400x400 draw size; centered, the top is (300 - 400) / 2 = -50, and the clip later trims
        // the overflow.
        if (gravity == Gravity.FILL) {
            float cover = Math.max((float) viewWidth / drawWidth, (float) viewHeight / drawHeight);
            drawWidth = Math.round(drawWidth * cover);
            drawHeight = Math.round(drawHeight * cover);
            gravity = Gravity.CENTER;
        }
        float left = leftOffset;
        float top = topOffset;

        // Gravity.CENTER sets both the horizontal and vertical center bits, so the FILL case is
        // centered on both axes.
        int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        switch (horizontalGravity) {
            case Gravity.CENTER_HORIZONTAL:
                left = leftOffset + (viewWidth - drawWidth) / 2.0f;
                break;
            case Gravity.LEFT:
            case Gravity.START:
                left = leftOffset;
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                left = leftOffset + viewWidth - drawWidth;
                break;
        }

        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                top = topOffset + (viewHeight - drawHeight) / 2.0f;
                break;
            case Gravity.TOP:
                top = topOffset;
                break;
            case Gravity.BOTTOM:
                top = topOffset + viewHeight - drawHeight;
                break;
        }

        // Maps bitmap pixels to the draw size. A 300px bitmap with intrinsic width 200 scales by
        // about 0.667.
        float scaleX = (float) drawWidth / bitmap.getWidth();
        float scaleY = (float) drawHeight / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(left, top);

        // The save and restore pair confines the clip to this bitmap; the clip keeps oversized or
        // offset draws inside the layer bounds or the view.
        canvas.save();
        if (bounds != null) {
            canvas.clipRect(bounds);
        } else {
            canvas.clipRect(0, 0, getWidth(), getHeight());
        }
        canvas.drawBitmap(bitmap, matrix, mPaint);
        canvas.restore();
    }

    /**
     * Scales uniformly so the bitmap covers the whole view, centers it horizontally and pins it to
     * the top, so any overflow is cut from the sides or the bottom.
     */
    private void drawBitmapTopCenterCrop(Canvas canvas, Bitmap bitmap) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        int intrinsicWidth = bitmap.getWidth();
        int intrinsicHeight = bitmap.getHeight();

        // Example: a 1080x600 view and a 540x540 bitmap give scale max(2, 1.11) = 2, so the bitmap
        // is drawn 1080x1080 from x 0 and the lower 480px are clipped.
        float scale = Math.max(
                (float) viewWidth / intrinsicWidth,
                (float) viewHeight / intrinsicHeight
        );

        float scaledWidth = intrinsicWidth * scale;

        Matrix matrix = new Matrix();

        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - scaledWidth) / 2.0f, 0);

        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, matrix, mPaint);
        canvas.restore();
    }
}
