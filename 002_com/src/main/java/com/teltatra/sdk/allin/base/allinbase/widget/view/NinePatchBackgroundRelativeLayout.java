/*
 * A RelativeLayout that keeps its background drawable in its own field and, while center-crop mode
 * is on (the default), removes it from the framework background and paints it itself beneath the
 * children. Bitmaps are scaled to cover, and layer lists are split into per-layer gravity and
 * insets. setBackground, getBackground and setEnableCenterCrop together decide whether the
 * drawable is held only in that field or also set as the framework background. When a direct
 * ListView child exists and the height is not exact, measuring sizes that list to all its items,
 * adds the other children's heights and caps the total at an at-most limit.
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
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

public class NinePatchBackgroundRelativeLayout extends RelativeLayout {
    /**
     * When false, onMeasure is plain RelativeLayout measuring and the ListView sizing is skipped.
     */
    private boolean mMeasureByChildren = true;
    /**
     * While true, the framework background stays null and dispatchDraw paints mCustomBackground
     * instead.
     */
    private boolean mEnableCenterCrop = true;
    /**
     * Set only around the background painting in dispatchDraw, so a nested dispatchDraw during
     * that painting does not paint the background again.
     */
    private boolean mIsDrawingBackground = false;
    /**
     * Holds whatever was last passed to setBackground, in both modes, so switching modes never
     * loses the drawable.
     */
    private Drawable mCustomBackground;
    /**
     * Anti-aliasing and bitmap filtering smooth the scaled bitmaps drawn through a Matrix.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public NinePatchBackgroundRelativeLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public NinePatchBackgroundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // The super constructor may already have routed an XML background through the overridden
        // setBackground, before field initializers ran and while mEnableCenterCrop was still
        // false. mCustomBackground has no initializer, so it keeps that drawable, and applying it
        // again now moves it off the framework background.
        setBackground(mCustomBackground);
    }

    public NinePatchBackgroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackground(mCustomBackground);
    }

    public void setMeasureByChildren(boolean measureByChildren) {
        this.mMeasureByChildren = measureByChildren;
    }

    public void setEnableCenterCrop(boolean enable) {
        // Only a real change swaps the framework background, so repeated calls do not cause
        // needless redraws.
        if (mEnableCenterCrop != enable) {
            mEnableCenterCrop = enable;
            if (enable) {
                // Turning crop on clears the framework background, so the drawable is not painted
                // twice, once stretched and once cropped.
                super.setBackground(null);
            } else {
                super.setBackground(mCustomBackground);
            }
            invalidate();
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // The drawable is always recorded, even when the framework is handed null, so dispatchDraw
        // and getBackground can still reach it.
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
        // In crop mode the framework background is null, so callers get the stored drawable
        // instead.
        return mEnableCenterCrop ? mCustomBackground : super.getBackground();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mMeasureByChildren) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The framework background is saved and restored in the finally block, so the measure pass
        // leaves it exactly as it found it, even if measuring throws.
        Drawable originalBg = super.getBackground();
        try {
            if (mEnableCenterCrop) {
                super.setBackground(null);
            }

            ListView listView = findListView();
            if (listView == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // With no list, an at-most spec still clamps the result; for example, a measured
                // 620 with a limit of 500 becomes 500.
                if (heightMode == MeasureSpec.AT_MOST) {
                    int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
                    int currentHeight = getMeasuredHeight();
                    int newHeight = Math.min(currentHeight, maxHeight);
                    setMeasuredDimension(getMeasuredWidth(), newHeight);
                }
                return;
            }

                // An exact height leaves no room to grow, so the default measure is used and the
                // list's layout params are untouched.
                if (heightMode == MeasureSpec.EXACTLY) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                } else {
                    // A first pass with unbounded height gives every child a measured size, which
                    // calculateOtherViewsHeight and calculateListViewFullHeight read next.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                    // Size the ListView to fit all its items, limited by the available height
                    int listViewFullHeight = calculateListViewFullHeight(listView, widthMeasureSpec);

                    if (listViewFullHeight > 0) {
                        int otherViewsHeight = calculateOtherViewsHeight();

                        // For example, a list needing 800 and other views needing 200, under an
                        // at-most limit of 600, gives a final height of 600. The list is then set
                        // to 600 - 200 = 400.
                        int finalHeight = listViewFullHeight + otherViewsHeight;
                        if (heightMode == MeasureSpec.AT_MOST) {
                            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
                            finalHeight = Math.min(finalHeight, maxHeight);
                        }

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                        int listViewFinalHeight = finalHeight - otherViewsHeight;
                        // If the other views alone fill the limit, the remainder is zero or
                        // negative and the list keeps its previous height param.
                        if (listViewFinalHeight > 0) {
                            params.height = listViewFinalHeight;
                            listView.setLayoutParams(params);
                        }

                        // The second pass fixes the layout at the computed height, so the children
                        // are placed with the list's new height param.
                        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
                    } else {
                        // An empty list or missing adapter reaches here; only an at-most spec
                        // clamps the unbounded first pass, so an unspecified spec keeps its full
                        // height.
                        if (heightMode == MeasureSpec.AT_MOST) {
                            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
                            int currentHeight = getMeasuredHeight();
                            int newHeight = Math.min(currentHeight, maxHeight);
                            setMeasuredDimension(getMeasuredWidth(), newHeight);
                        }
                    }
                }
        } finally {
            if (mEnableCenterCrop) {
                super.setBackground(originalBg);
            }
        }
    }

    /**
     * Adds the layout's vertical padding and, for each visible non-list child, its height plus top
     * and bottom margins. Children are summed as if stacked, whatever their relative placement.
     */
    private int calculateOtherViewsHeight() {
        int totalHeight = 0;
        int topPadding = getPaddingTop();
        int bottomPadding = getPaddingBottom();
        totalHeight += topPadding + bottomPadding;
        
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ListView) && child.getVisibility() != GONE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
                
                int viewHeight = child.getMeasuredHeight();
                int viewTop = child.getTop();
                int viewBottom = child.getBottom();
                int viewActualHeight = viewBottom - viewTop;
                int totalViewHeight = viewActualHeight + params.topMargin + params.bottomMargin;
                
                int measuredTotalHeight = viewHeight + params.topMargin + params.bottomMargin;
                // Takes the larger of the measured height and the span from the last layout, which
                // is zero before the first layout. For example, measured 40, laid out 50 and
                // margins 8+8 add 66.
                totalHeight += Math.max(measuredTotalHeight, totalViewHeight);
            }
        }
        return totalHeight;
    }

    /**
     * Measures every adapter item at the list's width and sums the heights, dividers and list
     * padding. For example, three 48-pixel items, a 2-pixel divider and 8+8 padding give 144 + 4 +
     * 16 = 164. Returns 0 for no adapter or no items.
     */
    private int calculateListViewFullHeight(ListView listView, int widthMeasureSpec) {
        try {
            if (listView.getAdapter() == null || listView.getAdapter().getCount() == 0) {
                return 0;
            }
            
            int itemCount = listView.getAdapter().getCount();
            int listViewWidth = listView.getMeasuredWidth();
            // Before the list has a measured width, the width is derived from the parent spec,
            // less this layout's horizontal padding and the list's side margins.
            if (listViewWidth <= 0) {
                RelativeLayout.LayoutParams listViewParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                        - listViewParams.leftMargin - listViewParams.rightMargin;
                listViewWidth = availableWidth;
            }
            
            int itemWidthSpec = MeasureSpec.makeMeasureSpec(listViewWidth, MeasureSpec.EXACTLY);
            int totalHeight = 0;
            
            for (int i = 0; i < itemCount; i++) {
                // Each item is built fresh, with no convert view, purely to read its height, and
                // is never attached.
                View itemView = listView.getAdapter().getView(i, null, listView);
                if (itemView != null) {
                    itemView.measure(itemWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    totalHeight += itemView.getMeasuredHeight();
                }
            }
            
            if (listView.getDividerHeight() > 0 && itemCount > 1) {
                totalHeight += (itemCount - 1) * listView.getDividerHeight();
            }
            
            totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
            
            return totalHeight;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, the height from the first measure pass is used instead.
            return listView.getMeasuredHeight();
        }
    }

    /**
     * Looks only at direct children and returns the first ListView, so a nested list or a second
     * list is ignored.
     */
    private ListView findListView() {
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
        // The background is painted before super.dispatchDraw, so the children are drawn over it.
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
    
    @Override
    protected void onDraw(Canvas canvas) {
    }

    private void drawBackgroundWithCenterCrop(Canvas canvas, Drawable drawable) {
        // Layers are painted in index order, so later layers cover earlier ones, each with its own
        // gravity and inset area.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int layerCount = layerDrawable.getNumberOfLayers();
            
            for (int i = 0; i < layerCount; i++) {
                Drawable layer = layerDrawable.getDrawable(i);
                int gravity = getLayerGravitySafe(layerDrawable, i);
                Rect bounds = getLayerBoundsSafe(layerDrawable, i);
                drawSingleLayerWithGravity(canvas, layer, gravity, bounds);
            }
        } else {
            drawSingleLayer(canvas, drawable);
        }
    }

    /**
     * Uses the public method on API 23 and up, and reflection below that. Any exception falls back
     * to FILL, which becomes a center crop.
     */
    private int getLayerGravitySafe(LayerDrawable layerDrawable, int layerIndex) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                return layerDrawable.getLayerGravity(layerIndex);
            } else {
                Method getLayerGravityMethod = LayerDrawable.class.getDeclaredMethod("getLayerGravity", int.class);
                getLayerGravityMethod.setAccessible(true);
                return (Integer) getLayerGravityMethod.invoke(layerDrawable, layerIndex);
            }
        } catch (Exception e) {
        }
        return Gravity.FILL;
    }

    /**
     * Turns a layer's insets into a rectangle inside the view, with start used as left and end as
     * right. For example, in a 300x200 view, insets 10, 20, 10, 0 give Rect(10, 20, 290, 200).
     * Negative insets count as 0. All four negative, or any failure, return null, which callers
     * treat as the whole view.
     */
    private Rect getLayerBoundsSafe(LayerDrawable layerDrawable, int layerIndex) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                int start = layerDrawable.getLayerInsetStart(layerIndex);
                int top = layerDrawable.getLayerInsetTop(layerIndex);
                int end = layerDrawable.getLayerInsetEnd(layerIndex);
                int bottom = layerDrawable.getLayerInsetBottom(layerIndex);
                if (start >= 0 || top >= 0 || end >= 0 || bottom >= 0) {
                    return new Rect(Math.max(0, start), Math.max(0, top), 
                            getWidth() - Math.max(0, end), getHeight() - Math.max(0, bottom));
                }
            } else {
                Method getLayerInsetLeftMethod = LayerDrawable.class.getDeclaredMethod("getLayerInsetLeft", int.class);
                Method getLayerInsetTopMethod = LayerDrawable.class.getDeclaredMethod("getLayerInsetTop", int.class);
                Method getLayerInsetRightMethod = LayerDrawable.class.getDeclaredMethod("getLayerInsetRight", int.class);
                Method getLayerInsetBottomMethod = LayerDrawable.class.getDeclaredMethod("getLayerInsetBottom", int.class);
                getLayerInsetLeftMethod.setAccessible(true);
                getLayerInsetTopMethod.setAccessible(true);
                getLayerInsetRightMethod.setAccessible(true);
                getLayerInsetBottomMethod.setAccessible(true);
                
                int left = (Integer) getLayerInsetLeftMethod.invoke(layerDrawable, layerIndex);
                int top = (Integer) getLayerInsetTopMethod.invoke(layerDrawable, layerIndex);
                int right = (Integer) getLayerInsetRightMethod.invoke(layerDrawable, layerIndex);
                int bottom = (Integer) getLayerInsetBottomMethod.invoke(layerDrawable, layerIndex);
                if (left >= 0 || top >= 0 || right >= 0 || bottom >= 0) {
                    return new Rect(Math.max(0, left), Math.max(0, top), 
                            getWidth() - Math.max(0, right), getHeight() - Math.max(0, bottom));
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void drawSingleLayerWithGravity(Canvas canvas, Drawable drawable, int gravity, Rect bounds) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // A null or recycled bitmap paints nothing for this layer.
            if (bitmap != null && !bitmap.isRecycled()) {
                // This checks the bitmap drawable's own gravity, not the layer gravity. Only the
                // exact TOP|CENTER_HORIZONTAL value takes the top-anchored crop, which ignores the
                // layer bounds.
                boolean hasGravity = bitmapDrawable.getGravity() == (Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                
                if (hasGravity) {
                    drawBitmapTopCenterCrop(canvas, bitmap);
                } else {
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    
                    drawBitmapWithGravity(canvas, bitmap, intrinsicWidth, intrinsicHeight, gravity, bounds);
                }
            }
        } else {
            // Drawables other than bitmaps, such as nine-patches, are stretched to the layer's
            // inset area or to the whole view.
            if (bounds != null) {
                drawable.setBounds(bounds);
            } else {
                drawable.setBounds(0, 0, getWidth(), getHeight());
            }
            drawable.draw(canvas);
        }
    }

    private void drawSingleLayer(Canvas canvas, Drawable drawable) {
        drawSingleLayerWithGravity(canvas, drawable, Gravity.FILL, null);
    }

    /**
     * sourceWidth and sourceHeight are the drawable's intrinsic size, which may differ from the
     * bitmap's pixel size. They set the drawn size unless FILL replaces them with a cover size.
     */
    private void drawBitmapWithGravity(Canvas canvas, Bitmap bitmap, int sourceWidth, int sourceHeight, int gravity, Rect bounds) {
        int viewWidth = bounds != null ? bounds.width() : getWidth();
        int viewHeight = bounds != null ? bounds.height() : getHeight();
        int offsetX = bounds != null ? bounds.left : 0;
        int offsetY = bounds != null ? bounds.top : 0;
        
        // Nothing is drawn before layout or when the drawable reports no intrinsic size.
        if (viewWidth <= 0 || viewHeight <= 0 || sourceWidth <= 0 || sourceHeight <= 0) {
            return;
        }

        // Fill gravity, a plain bitmap's default, crops to the center: the source size is scaled
        // to cover the area, then centered in it.
        if (gravity == Gravity.FILL) {
            // For example, a 300x200 area with a 100x100 source gives cover = max(3, 2) = 3, so
            // 300x300 centered at top = (200 - 300) / 2 = -50.
            float cover = Math.max((float) viewWidth / sourceWidth, (float) viewHeight / sourceHeight);
            sourceWidth = Math.round(sourceWidth * cover);
            sourceHeight = Math.round(sourceHeight * cover);
            gravity = Gravity.CENTER;
        }
        
        float left = offsetX;
        float top = offsetY;

        // Masking separates the axes. Horizontal values without a case, such as fill, align left,
        // and vertical ones other than center or bottom align top.
        final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        
        switch (horizontalGravity) {
            case Gravity.CENTER_HORIZONTAL:
                left = offsetX + (viewWidth - sourceWidth) / 2.0f;
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                left = offsetX + viewWidth - sourceWidth;
                break;
            case Gravity.LEFT:
            case Gravity.START:
                left = offsetX;
                break;
            default:
                left = offsetX;
                break;
        }

        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                top = offsetY + (viewHeight - sourceHeight) / 2.0f;
                break;
            case Gravity.BOTTOM:
                top = offsetY + viewHeight - sourceHeight;
                break;
            case Gravity.TOP:
            default:
                top = offsetY;
                break;
        }

        // Scales the bitmap's pixel size to the drawable's intrinsic size, or to the cover size.
        float scaleX = (float) sourceWidth / bitmap.getWidth();
        // For example, a 200-pixel bitmap with an intrinsic width of 100 scales by 0.5; scaled to
        // a 300 cover width, it scales by 1.5.
        float scaleY = (float) sourceHeight / bitmap.getHeight();
        
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        // The translation is applied after scaling, so left and top stay in view pixels.
        matrix.postTranslate(left, top);
        
        canvas.save();
        // Clipping keeps a cover-scaled bitmap that overflows from painting outside its layer area
        // or the view.
        if (bounds != null) {
            canvas.clipRect(bounds);
        } else {
            canvas.clipRect(0, 0, getWidth(), getHeight());
        }
        canvas.drawBitmap(bitmap, matrix, mPaint);
        canvas.restore();
    }

    /**
     * Uses the whole view and the bitmap's pixel size, scaling uniformly to cover, centering
     * horizontally and keeping the top edge, so any overflow is cut from the bottom. For example,
     * a 400x800 view and a 200x300 bitmap give scale max(2, 2.67) = 2.67 and dx = (400 - 533.3) /
     * 2 = -66.7.
     */
    private void drawBitmapTopCenterCrop(Canvas canvas, Bitmap bitmap) {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float scale = Math.max(viewWidth / (float) bitmapWidth, viewHeight / (float) bitmapHeight);

        float dx = (viewWidth - bitmapWidth * scale) / 2f;
        float dy = 0;

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);

        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, matrix, mPaint);
        canvas.restore();
    }
}
