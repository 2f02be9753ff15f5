/*
 * Types shared by the bubble classes: the side of the anchor, the colour mode, and the callback
 * for an item tap.
 */
package com.kwai.library.widget.popup.bubble;

import android.view.View;

/**
 * Where a bubble sits beside its anchor, its colours, and the tap on one of its items.
 */
public interface BubbleInterface {

    /**
     * StyleConfig maps a style's bubblePosition integer to these constants by ordinal, so their
     * order is part of the style format.
     */
    enum Position {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    enum UiMode {
        DEFAULT,
        WHITE,
        BLACK
    }

    interface OnItemClickListener {
        /**
         * bubble is the builder's last built bubble and may be null; position is read when the tap
         * happens.
         */
        void onItemClick(Bubble bubble, View itemView, int position);
    }
}
