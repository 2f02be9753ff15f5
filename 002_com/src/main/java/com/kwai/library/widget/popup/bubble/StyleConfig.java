/*
 * Reads a bubble style's attributes into a fixed value holding the side, the background colour and
 * the text colour. Bubble.Builder.applyStyle takes the side at once and hands the colours to
 * CustomerAdjustStyle, which paints them when the bubble shows.
 */
package com.kwai.library.widget.popup.bubble;

import android.content.res.TypedArray;

import com.kwai.library.widget.popup.R;

/**
 * What a bubble style (a style with {@code KwaiBubble} attributes) asks for: the side of the
 * anchor and the colours (0 keeps the layout's own).
 */
public class StyleConfig {

    private final BubbleInterface.Position mPosition;
    private final int mBackgroundColor;
    private final int mTextColor;

    StyleConfig(BubbleInterface.Position position, int backgroundColor, int textColor) {
        mPosition = position;
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;
    }

    /** Reads the style, or answers null for no style (0). */
    public static StyleConfig getStyleConfig(Bubble.Builder builder, int styleId) {
        if (styleId == 0) {
            return null;
        }
        // Attributes the style leaves out fall back to the builder's current position and to
        // colour 0, which the painting code treats as keeping the layout's colour, so a colour of
        // 0 set in the style is ignored too.
        TypedArray array = builder.mActivity.obtainStyledAttributes(styleId, R.styleable.KwaiBubble);
        int position = array.getInt(R.styleable.KwaiBubble_bubblePosition, builder.mPosition.ordinal());
        // The integer is used as an index into Position.values(): 0 is LEFT, 1 TOP, 2 RIGHT and 3
        // BOTTOM.
        StyleConfig config = new StyleConfig(BubbleInterface.Position.values()[position],
                array.getColor(R.styleable.KwaiBubble_bubbleBackgroundColor, 0),
                array.getColor(R.styleable.KwaiBubble_bubbleTextColor, 0));
        // Every value is read before the TypedArray is recycled, because it must not be used after
        // recycle.
        array.recycle();
        return config;
    }

    public BubbleInterface.Position getPosition() {
        return mPosition;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
