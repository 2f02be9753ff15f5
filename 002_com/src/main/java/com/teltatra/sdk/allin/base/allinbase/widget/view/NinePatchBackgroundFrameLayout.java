/*
 * A FrameLayout that draws its own background and can grow to fit a ListView's full content. With
 * center-crop on, which is the default, the drawable passed to setBackground is held in
 * mCustomBackground and removed from the platform background. dispatchDraw then paints it before
 * the children: bitmaps are scaled to cover, and layer drawables are drawn layer by layer using
 * their gravity and insets. With measure-by-children on, also the default, a non-exact height spec
 * makes onMeasure measure every adapter item of the first ListView child. It then sets that list's
 * layout height so the list and the other children fit, capped by any AT_MOST limit. The list's
 * first layout height is remembered and put back when the list has nothing to show.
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
import android.widget.FrameLayout;
import android.widget.ListView;

public class NinePatchBackgroundFrameLayout extends FrameLayout {

    private boolean mMeasureByChildren = true;
    private boolean mEnableCenterCrop = true;
    /**
     * Set only while dispatchDraw is painting the background, so a re-entrant dispatchDraw does
     * not paint it again.
     */
    private boolean mIsDrawingBackground = false;

    private Drawable mCustomBackground;
    /**
     * MIN_VALUE means no list height has been overridden yet. Otherwise it is the layout height
     * the list had before the first override.
     */
    private int mListViewOriginalHeight = Integer.MIN_VALUE;
    /**
     * Bitmap filtering smooths the scaled bitmaps drawn by the crop paths.
     */
    private final Paint mPaint;

    public NinePatchBackgroundFrameLayout(Context context) {
        super(context);
        this.setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public NinePatchBackgroundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The View constructor applies a layout background through the overridden setBackground.
        // That happens before this class's field initializers run, so center-crop still reads
        // false and the drawable is set on the platform too. mCustomBackground already holds it
        // here, and clearing the platform copy leaves only the cropped drawing.
        if (mCustomBackground != null) {
            super.setBackground(null);
        }
        this.setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public NinePatchBackgroundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mCustomBackground != null) {
            super.setBackground(null);
        }
        this.setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void setMeasureByChildren(boolean measureByChildren) {
        this.mMeasureByChildren = measureByChildren;
    }

    public void setEnableCenterCrop(boolean enableCenterCrop) {
        // Moves the held drawable between the two paths: off the platform when cropping is on,
        // back onto it when cropping is off.
        if (mEnableCenterCrop != enableCenterCrop) {
            mEnableCenterCrop = enableCenterCrop;
            if (enableCenterCrop) {
                super.setBackground(null);
            } else {
                super.setBackground(mCustomBackground);
            }
            invalidate();
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // The drawable is always held here, so switching center-crop later can move it to either
        // path.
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
        // In crop mode the platform background is empty, so the held drawable is returned, which
        // is what the caller set.
        return mEnableCenterCrop ? mCustomBackground : super.getBackground();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mMeasureByChildren) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int parentHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only restored in the finally block when center-crop is on. Any platform background would
        // otherwise add its minimum size to the measured size.
        final Drawable savedBackground = super.getBackground();

        try {
            // Keep the background's size from influencing the measurement
            if (mEnableCenterCrop) {
                super.setBackground(null);
            }

            ListView listView = findListView();
            if (listView == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // Without a list, the normal FrameLayout measure is clamped to the AT_MOST limit.
                // A natural 700 px under a 600 px limit becomes 600.
                if (parentHeightMode == MeasureSpec.AT_MOST) {
                    int measuredHeight = getMeasuredHeight();
                    int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
                    int finalHeight = Math.min(measuredHeight, maxHeight);
                    setMeasuredDimension(getMeasuredWidth(), finalHeight);
                }
                return;
            }

            // Outside an exact spec the children measure unbounded, so each reports its natural
            // height.
            int childHeightMeasureSpec = (parentHeightMode == MeasureSpec.EXACTLY)
                    ? heightMeasureSpec
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            super.onMeasure(widthMeasureSpec, childHeightMeasureSpec);

            if (parentHeightMode == MeasureSpec.EXACTLY) {
                return;
            }

            int listViewFullHeight = calculateListViewFullHeight(listView, widthMeasureSpec);

            // An empty list, or a failed measurement that fell back to a measured height of 0,
            // lands here. Any overridden layout height is put back and the layout measured again.
            if (listViewFullHeight <= 0) {
                LayoutParams listLp = (LayoutParams) listView.getLayoutParams();
                if (mListViewOriginalHeight != Integer.MIN_VALUE && listLp.height != mListViewOriginalHeight) {
                    listLp.height = mListViewOriginalHeight;
                    listView.setLayoutParams(listLp);
                    super.onMeasure(widthMeasureSpec, childHeightMeasureSpec);
                }
                if (parentHeightMode == MeasureSpec.AT_MOST) {
                    int measuredHeight = getMeasuredHeight();
                    int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
                    int finalHeight = Math.min(measuredHeight, maxHeight);
                    setMeasuredDimension(getMeasuredWidth(), finalHeight);
                }
                return;
            }

            // Other children come from the measure just done. The list's full height comes from
            // its items, not from its current layout height.
            int otherViewsHeight = calculateOtherViewsHeight();
            int totalHeightNeeded = listViewFullHeight + otherViewsHeight;

            // Example: items total 508 px and the other children 150 px, so 658 px is needed.
            // Under a 600 px AT_MOST limit, the total becomes 600 and the list gets 450.
            if (parentHeightMode == MeasureSpec.AT_MOST) {
                int maxAllowed = MeasureSpec.getSize(heightMeasureSpec);
                totalHeightNeeded = Math.min(totalHeightNeeded, maxAllowed);
            }

            LayoutParams lp = (LayoutParams) listView.getLayoutParams();
            int newListViewHeight = totalHeightNeeded - otherViewsHeight;

            if (newListViewHeight > 0) {
                // Saved only once, so repeated measures never record an already overridden height
                // as the original.
                if (mListViewOriginalHeight == Integer.MIN_VALUE) {
                    mListViewOriginalHeight = lp.height;
                }
                lp.height = newListViewHeight;
                listView.setLayoutParams(lp);
            }

            // The final pass fixes this layout's height to the computed total.
            super.onMeasure(
                    widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(totalHeightNeeded, MeasureSpec.EXACTLY)
            );

        } finally {
            if (mEnableCenterCrop) {
                super.setBackground(savedBackground);
            }
        }
    }

    private int calculateOtherViewsHeight() {
        // Sums padding and every visible non-list child as if they were stacked. A 100 px child
        // with 10 px top and bottom margins adds 120.
        int totalHeight = getPaddingTop() + getPaddingBottom();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView || child.getVisibility() == GONE) {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childMeasuredHeight = child.getMeasuredHeight();

            // Using the larger of the measured and last laid-out heights keeps a child that is
            // shrinking mid-change from being undercounted.
            int childLayoutHeight = child.getBottom() - child.getTop();

            int effectiveHeight = Math.max(
                    childMeasuredHeight + lp.topMargin + lp.bottomMargin,
                    childLayoutHeight + lp.topMargin + lp.bottomMargin
            );
            totalHeight += effectiveHeight;
        }
        return totalHeight;
    }

    private int calculateListViewFullHeight(ListView listView, int parentWidthSpec) {
        try {
            // A null or empty adapter yields 0, which onMeasure treats as restoring the list's
            // original height.
            if (listView.getAdapter() == null || listView.getAdapter().getCount() == 0) {
                return 0;
            }

            int itemCount = listView.getAdapter().getCount();
            int listWidth = listView.getMeasuredWidth();
            // Before the list has been measured, its width is the parent spec width minus this
            // layout's padding and the list's side margins.
            if (listWidth <= 0) {
                LayoutParams lp = (LayoutParams) listView.getLayoutParams();
                int horizontalPadding = getPaddingLeft() + getPaddingRight();
                int horizontalMargin = lp.leftMargin + lp.rightMargin;
                listWidth = MeasureSpec.getSize(parentWidthSpec) - horizontalPadding - horizontalMargin;
            }
            int fixedWidthSpec = MeasureSpec.makeMeasureSpec(listWidth, MeasureSpec.EXACTLY);
            int unspecifiedHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            int totalHeight = 0;
            for (int i = 0; i < itemCount; i++) {
                // Each item is inflated fresh, with no view to reuse, and measured at the list
                // width with unbounded height.
                View itemView = listView.getAdapter().getView(i, null, listView);
                if (itemView != null) {
                    itemView.measure(fixedWidthSpec, unspecifiedHeightSpec);
                    totalHeight += itemView.getMeasuredHeight();
                }
            }

            // Dividers sit only between items, so 5 items with a 2 px divider add 8 px.
            if (listView.getDividerHeight() > 0 && itemCount > 1) {
                totalHeight += listView.getDividerHeight() * (itemCount - 1);
            }

            totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
            return totalHeight;

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, the list's current measured height is used instead.
            return listView.getMeasuredHeight();
        }
    }

    private ListView findListView() {
        // Only direct children are searched, and the first ListView found is the one resized.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background is painted before the children, so it sits beneath them.
        if (mEnableCenterCrop && mCustomBackground != null && !mIsDrawingBackground) {
            mIsDrawingBackground = true;
            try {
                drawBackgroundWithCenterCrop(canvas, mCustomBackground);
            } finally {
                mIsDrawingBackground = false;
            }
        }

        super.dispatchDraw(canvas);
    }

    private void drawBackgroundWithCenterCrop(Canvas canvas, Drawable drawable) {
        // Layers are drawn in index order, so layer 0 ends up at the bottom.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int numberOfLayers = layerDrawable.getNumberOfLayers();

            for (int i = 0; i < numberOfLayers; i++) {
                Drawable layer = layerDrawable.getDrawable(i);

                int gravity = getLayerGravitySafe(layerDrawable, i);

                Rect layerBounds = getLayerBoundsSafe(layerDrawable, i);
                drawSingleLayerWithGravity(canvas, layer, gravity, layerBounds);
            }
        } else {
            drawSingleLayer(canvas, drawable);
        }
    }

    private int getLayerGravitySafe(LayerDrawable layerDrawable, int index) {
        try {
            // The public getter exists from API 23. Earlier versions are tried by reflection, and
            // any failure falls back to FILL, which the bitmap path treats as a center crop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return layerDrawable.getLayerGravity(index);
            } else {
                java.lang.reflect.Method method = LayerDrawable.class.getDeclaredMethod("getLayerGravity", int.class);
                method.setAccessible(true);
                return (int) method.invoke(layerDrawable, index);
            }
        } catch (Exception e) {
            return Gravity.FILL;
        }
    }

    private Rect getLayerBoundsSafe(LayerDrawable layerDrawable, int index) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int left = layerDrawable.getLayerInsetStart(index);
                if (left < 0) {
                    left = layerDrawable.getLayerInsetLeft(index);
                }
                int top = layerDrawable.getLayerInsetTop(index);
                int right = layerDrawable.getLayerInsetEnd(index);
                if (right < 0) {
                    right = layerDrawable.getLayerInsetRight(index);
                }
                int bottom = layerDrawable.getLayerInsetBottom(index);

                // Insets become a rectangle in view coordinates, with negative insets treated as
                // 0. Insets 10, 20, 10, 0 on a 300x400 view give Rect(10, 20, 290, 400). When all
                // four are negative, null is returned and the full view is used. Start and end are
                // used as left and right, or left and right themselves when start and end are unset.
                if (left >= 0 || top >= 0 || right >= 0 || bottom >= 0) {
                    return new Rect(
                            Math.max(0, left),
                            Math.max(0, top),
                            getWidth() - Math.max(0, right),
                            getHeight() - Math.max(0, bottom)
                    );
                }
            } else {
                // Same inset-to-rectangle rule as the branch above, reading left and right
                // directly through reflection.
                java.lang.reflect.Method getLeft = LayerDrawable.class.getDeclaredMethod("getLayerInsetLeft", int.class);
                java.lang.reflect.Method getTop = LayerDrawable.class.getDeclaredMethod("getLayerInsetTop", int.class);
                java.lang.reflect.Method getRight = LayerDrawable.class.getDeclaredMethod("getLayerInsetRight", int.class);
                java.lang.reflect.Method getBottom = LayerDrawable.class.getDeclaredMethod("getLayerInsetBottom", int.class);

                getLeft.setAccessible(true);
                getTop.setAccessible(true);
                getRight.setAccessible(true);
                getBottom.setAccessible(true);

                int left = (int) getLeft.invoke(layerDrawable, index);
                int top = (int) getTop.invoke(layerDrawable, index);
                int right = (int) getRight.invoke(layerDrawable, index);
                int bottom = (int) getBottom.invoke(layerDrawable, index);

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
            // Insets unavailable; the caller falls back to the full view bounds
        }

        return null;
    }

    private void drawSingleLayerWithGravity(Canvas canvas, Drawable drawable, int gravity, Rect bounds) {
        // Recycled or missing bitmaps are skipped. Other drawable types are stretched to the layer
        // bounds, or to the whole view when there are none.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();

            if (bitmap != null && !bitmap.isRecycled()) {
                // Only a gravity of exactly TOP|CENTER_HORIZONTAL takes the top-anchored
                // cover-scaled path. Every other bitmap is placed by the gravity it is drawn with.
                boolean isTopCenterInXml = bitmapDrawable.getGravity() == (Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                if (isTopCenterInXml) {
                    drawBitmapTopCenterCrop(canvas, bitmap);
                } else {
                    // The bitmap drawable's intrinsic size is the target, so its density scaling
                    // carries into the drawn size.
                    drawBitmapWithGravity(canvas, bitmap,
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            gravity, bounds);
                }
            }
        } else {
            if (bounds != null) {
                drawable.setBounds(bounds);
            } else {
                drawable.setBounds(0, 0, getWidth(), getHeight());
            }
            drawable.draw(canvas);
        }
    }

    private void drawSingleLayer(Canvas canvas, Drawable drawable) {
        // A plain drawable is treated as a single FILL layer over the whole view, so a bitmap is
        // center-cropped.
        drawSingleLayerWithGravity(canvas, drawable, Gravity.FILL, null);
    }

    private void drawBitmapWithGravity(Canvas canvas, Bitmap bitmap,
                                       int targetWidth, int targetHeight,
                                       int gravity, Rect bounds) {
        int containerWidth = bounds != null ? bounds.width() : getWidth();
        int containerHeight = bounds != null ? bounds.height() : getHeight();
        int containerLeft = bounds != null ? bounds.left : 0;
        int containerTop = bounds != null ? bounds.top : 0;

        // A zero-size container or target draws nothing, which also keeps the scale divisions
        // below from dividing by zero.
        if (containerWidth <= 0 || containerHeight <= 0 ||
                targetWidth <= 0 || targetHeight <= 0) {
            return;
        }

        // Fill gravity, a plain bitmap's default, crops to the center: the target size is scaled
        // to cover the container, then centered in it.
        if (gravity == Gravity.FILL) {
            // A 200x100 target in a 300x400 container gives cover = max(1.5, 4) = 4, so 800x400,
            // centered at left -250.
            float cover = Math.max((float) containerWidth / targetWidth, (float) containerHeight / targetHeight);
            targetWidth = Math.round(targetWidth * cover);
            targetHeight = Math.round(targetHeight * cover);
            gravity = Gravity.CENTER;
        }

        float left = containerLeft;
        float top = containerTop;

        // The mask drops the relative bit, so START and END arrive as LEFT and RIGHT. A fill in
        // one direction only matches no case and draws from the container's top-left.
        int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        switch (horizontalGravity) {
            case Gravity.CENTER_HORIZONTAL:
                left += (containerWidth - targetWidth) / 2f;
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                left += containerWidth - targetWidth;
                break;
            case Gravity.LEFT:
            case Gravity.START:
            default:
                break;
        }

        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                top += (containerHeight - targetHeight) / 2f;
                break;
            case Gravity.BOTTOM:
                top += containerHeight - targetHeight;
                break;
            case Gravity.TOP:
            default:
                break;
        }

        // Maps bitmap pixels to the target size. A 300 px bitmap with an intrinsic width of 200
        // is scaled by about 0.667.
        float scaleX = (float) targetWidth / bitmap.getWidth();
        float scaleY = (float) targetHeight / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(left, top);

        // Clipping to the bounds keeps the overflow of a cover-scaled bitmap from painting outside
        // its layer.
        canvas.save();
        if (bounds != null) {
            canvas.clipRect(bounds);
        } else {
            canvas.clipRect(0, 0, getWidth(), getHeight());
        }
        canvas.drawBitmap(bitmap, matrix, mPaint);
        canvas.restore();
    }

    private void drawBitmapTopCenterCrop(Canvas canvas, Bitmap bitmap) {
        // Insets are not applied here: the bitmap always covers the whole view.
        int containerWidth = getWidth();
        int containerHeight = getHeight();

        if (containerWidth <= 0 || containerHeight <= 0) {
            return;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float scaleX = (float) containerWidth / bitmapWidth;
        float scaleY = (float) containerHeight / bitmapHeight;
        // Scaling by the larger ratio covers both axes. A 600x600 bitmap in a 300x400 view scales
        // by 0.667 to 400x400, is placed at left -50, and loses its bottom to nothing because the
        // top stays at 0.
        float scale = Math.max(scaleX, scaleY);

        float left = (containerWidth - bitmapWidth * scale) / 2f;
        float top = 0;

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);

        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, matrix, mPaint);
        canvas.restore();
    }

    /**
     * Draws nothing itself; the cropped background is painted in dispatchDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    }
}
