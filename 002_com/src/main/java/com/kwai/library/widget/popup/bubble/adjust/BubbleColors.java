/*
 * The painter shared by the adjust styles; onShowPopup calls it after the popup view exists.
 */
package com.kwai.library.widget.popup.bubble.adjust;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.bubble.Bubble;

/**
 * Paints a bubble's background and text; a colour of 0 leaves that part as it is.
 */
final class BubbleColors {

    private BubbleColors() {
    }

    static void paint(Bubble bubble, int backgroundColor, int textColor) {
        View popupView = bubble.getPopupView();
        // Before the popup has a view, nothing is painted.
        if (popupView == null) {
            return;
        }
        if (backgroundColor != 0) {
            // A new rounded GradientDrawable replaces the whole background whenever a non-zero
            // background colour is given.
            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            background.setCornerRadius(popupView.getResources().getDimension(R.dimen.dialog_corner_radius_inner));
            popupView.setBackground(background);
        }
        View text = popupView.findViewById(R.id.bubble_text);
        // Only the bubble_text view is coloured; list rows keep their own text colour.
        if (text instanceof TextView && textColor != 0) {
            ((TextView) text).setTextColor(textColor);
        }
    }
}
