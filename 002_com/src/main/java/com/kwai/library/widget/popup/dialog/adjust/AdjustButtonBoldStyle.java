/*
 * Turns on fake-bold rendering on the text paint of the popup's negative and positive buttons.
 * Each button is optional and is skipped when it is missing, and nothing happens if the dialog has
 * no popup view yet.
 */
package com.kwai.library.widget.popup.dialog.adjust;

import android.view.View;
import android.widget.TextView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.dialog.KSDialog;

/**
 * 调整确认按钮与取消按钮的 text 的 style 为 fake bold。
 */
public class AdjustButtonBoldStyle implements AdjustStyle<KSDialog> {

    @Override
    public void apply(final KSDialog dialog) {
        final View popupView = dialog.getPopupView();
        if (popupView == null) {
            return;
        }

        final TextView negativeView = popupView.findViewById(R.id.negative);
        if (negativeView != null) {
            negativeView.getPaint().setFakeBoldText(true);
        }

        final TextView positiveView = popupView.findViewById(R.id.positive);
        if (positiveView != null) {
            positiveView.getPaint().setFakeBoldText(true);
        }
    }
}
