/*
 * When the builder allows it, a tap on the popup view outside the bottom panel cancels the dialog
 * as an outside touch.
 */
package com.kwai.library.widget.popup.dialog.adjust;

import android.view.View;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.PopupInterface;
import com.kwai.library.widget.popup.dialog.KSDialog;

/**
 * For layouts whose popup view fills the screen (bottom dialogs): a touch on the popup view
 * outside its animated panel counts as a touch outside the dialog.
 */
public class AdjustTouchOutsideStyle implements AdjustStyle<KSDialog> {

    @Override
    public void apply(final KSDialog dialog) {
        final View popupView = dialog.getPopupView();
        final View panel = dialog.findViewById(R.id.widget_popup_bottom_anim_view);
        // Skips layouts without the panel, and layouts where the panel is the popup view itself,
        // since then there is no outside area.
        if (popupView == null || panel == null || panel == popupView) {
            return;
        }
        // A clickable panel takes its own taps, so only taps outside it reach the popup view's
        // listener.
        panel.setClickable(true);
        popupView.setOnClickListener(v -> {
            // The flag is read at tap time, not when the style is applied.
            if (dialog.getBuilder().mCanceledOnTouchOutside) {
                dialog.cancelPopup(PopupInterface.CLOSE_TYPE_OUTSIDE);
            }
        });
    }
}
