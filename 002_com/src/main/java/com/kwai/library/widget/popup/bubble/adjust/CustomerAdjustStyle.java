/*
 * The adjust style that Bubble.Builder.applyStyle adds; when the bubble shows, it paints the
 * style's background and text colours, and a colour of 0 is left unchanged.
 */
package com.kwai.library.widget.popup.bubble.adjust;

import com.kwai.library.widget.popup.bubble.Bubble;
import com.kwai.library.widget.popup.bubble.StyleConfig;
import com.kwai.library.widget.popup.dialog.adjust.AdjustStyle;

/**
 * Applies the colours of a bubble style; does nothing without one.
 */
public class CustomerAdjustStyle implements AdjustStyle<Bubble> {

    private final StyleConfig mStyleConfig;

    public CustomerAdjustStyle(StyleConfig styleConfig) {
        mStyleConfig = styleConfig;
    }

    @Override
    public void apply(Bubble bubble) {
        // A null config is allowed and does nothing.
        if (mStyleConfig != null) {
            BubbleColors.paint(bubble, mStyleConfig.getBackgroundColor(), mStyleConfig.getTextColor());
        }
    }
}
