/*
 * A TextView that centers its text and one compound drawable as a single group. computeLocation
 * measures the group, and onDraw translates the canvas by half the leftover space. computeLocation
 * runs after every layout and after setText, and checks the right drawable first, then the left,
 * then the top. For right and top it also pads away the unused space, so the group starts at the
 * edge before the translation moves it to the middle.
 */
package com.kwai.library.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 处理文字与Drawable居中的TextView
 **/

public class KwaiDrawableCenterTextView extends KwaiBaseTextView {
    private static final int ORIENTATION_VERTICAL = 1;      //drawable在文字上方
    private static final int ORIENTATION_HORIZONTAL = 2;    //drawable在文字左边或右边

    /**
     * Stays horizontal until computeLocation finds a top-only drawable or no drawable.
     */
    private int orientation = ORIENTATION_HORIZONTAL;    //改变布局方向
    private Drawable[] drawables = null;  //四个方向上的drawable的数组
    private float bodyWidth;        //整个一组控件的宽度
    private float bodyHeight;      //整个一组控件的高度

    public KwaiDrawableCenterTextView(Context context) {
        this(context, null);
    }

    public KwaiDrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwaiDrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 获取四个方向上的drawable
     */
    private void init() {
        // The array is captured only here, in left, top, right, bottom order, so drawables changed
        // later are seen only after the next setText.
        drawables = getCompoundDrawables();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        computeLocation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //根据不同的位置设置画布不同的偏移量
        switch (orientation) {
            case ORIENTATION_HORIZONTAL:
                // Horizontal mode shifts by half the width left beside the group. Orientation 0
                // matches no case and draws unshifted.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
                break;
            case ORIENTATION_VERTICAL:
                canvas.translate(0, (getHeight() - bodyHeight) / 2);
                break;
            default:
                break;
        }
        super.onDraw(canvas);
    }

    public void setText(String text) {
        // Unchanged text returns early, skipping the recompute and redraw.
        if (text.equals(getText().toString())) {
            return;
        }
        super.setText(text);
        // Refreshing the drawables first lets computeLocation measure the current drawables
        // against the new text.
        init();
        computeLocation();
        postInvalidate();
    }

    /**
     * 计算drawable的位置
     */
    private void computeLocation() {
        Drawable left = this.drawables[0];
        Drawable top = this.drawables[1];
        Drawable right = this.drawables[2];
        //RIGHT类型的
        if (right != null && getText() != null) {
            // Example: width 300, text 100, drawable 24 and drawable padding 8 give a body of 132.
            // The right padding of 168 packs text and drawable at the left, and onDraw then shifts
            // them by 84.
            bodyWidth = getPaint().measureText(getText().toString()) + right.getIntrinsicWidth()
                    + getCompoundDrawablePadding();
            setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
            orientation = ORIENTATION_HORIZONTAL;

        }
        //Left类型的
        else if (left != null && getText() != null) {
            float textWidth = getPaint().measureText(getText().toString());
            int padding = getCompoundDrawablePadding();
            // Left mode changes no padding, so the canvas shift alone moves the group.
            bodyWidth = textWidth + left.getIntrinsicWidth() + padding;
            orientation = ORIENTATION_HORIZONTAL;
        }
        //TOP类型的
        else if (top != null && getText() != null) {
            // The text line height is taken as the text size plus 20 pixels rather than measured
            // from font metrics.
            float textHeight = getTextSize() + 20;
            int padding = getCompoundDrawablePadding();
            bodyHeight = textHeight + top.getIntrinsicHeight() + padding;
            // The bottom padding pushes the drawable and text to the top, and onDraw then shifts
            // them down by half the remaining height.
            setPadding(0, 0, 0, (int) (getHeight() - bodyHeight));
            orientation = ORIENTATION_VERTICAL;
        } else {
            orientation = 0;
        }
    }
}
