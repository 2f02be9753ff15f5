/*
 * Sets fake-bold on the title's text paint, so the title looks bold in whatever typeface it has. A
 * missing popup view or title leaves the dialog unchanged.
 */
package com.kwai.library.widget.popup.dialog.adjust;

import android.view.View;
import android.widget.TextView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.dialog.KSDialog;

/**
 * 调整标题的 text 的 style 为 fake bold。
 */
public class AdjustTitleBoldStyle implements AdjustStyle<KSDialog> {

    @Override
    public void apply(final KSDialog dialog) {
        final View popupView = dialog.getPopupView();
        if (popupView == null) {
            return;
        }

        final TextView titleView = popupView.findViewById(R.id.title);
        if (titleView != null) {
            titleView.getPaint().setFakeBoldText(true);
        }
    }
}
