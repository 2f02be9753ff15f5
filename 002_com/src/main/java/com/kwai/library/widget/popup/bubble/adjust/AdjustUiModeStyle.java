/*
 * Sets fixed colours from the builder's mUiMode when the bubble shows; DEFAULT changes nothing and
 * keeps the layout's own colours.
 */
package com.kwai.library.widget.popup.bubble.adjust;

import com.kwai.library.widget.popup.bubble.Bubble;
import com.kwai.library.widget.popup.bubble.BubbleInterface;
import com.kwai.library.widget.popup.dialog.adjust.AdjustStyle;

/**
 * Colours a bubble by its builder's ui mode: white with dark text, or black with white text.
 */
public class AdjustUiModeStyle implements AdjustStyle<Bubble> {

    @Override
    public void apply(Bubble bubble) {
        BubbleInterface.UiMode mode = bubble.getBuilder().mUiMode;
        if (mode == BubbleInterface.UiMode.WHITE) {
            // Both colours are non-zero, so BubbleColors paints the background and the text.
            BubbleColors.paint(bubble, 0xFFFFFFFF, 0xFF222222);
        } else if (mode == BubbleInterface.UiMode.BLACK) {
            BubbleColors.paint(bubble, 0xE6000000, 0xFFFFFFFF);
        }
    }
}
