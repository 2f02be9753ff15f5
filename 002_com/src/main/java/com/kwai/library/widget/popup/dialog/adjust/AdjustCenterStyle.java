/*
 * Recenters a dialog inside its PopupRootLayout parent using a guide_line view rather than the
 * popup's own bounds. After the first layout pass, it reads where the guide line sits in the
 * window. It then shifts the whole popup by translation so the guide line's center lands on the
 * root's center. Without a PopupRootLayout parent or a guide line, nothing changes.
 */
package com.kwai.library.widget.popup.dialog.adjust;

import android.view.View;
import android.view.ViewTreeObserver;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.PopupRootLayout;
import com.kwai.library.widget.popup.dialog.KSDialog;

/**
 * 对 Center Dialog 的调整
 */
public class AdjustCenterStyle implements AdjustStyle<KSDialog> {

    @Override
    public void apply(final KSDialog dialog) {

        View popupView = dialog.getPopupView();
        if (popupView == null
                || !(popupView.getParent() instanceof PopupRootLayout)) {
            return;
        }

        final PopupRootLayout rootView = (PopupRootLayout) popupView.getParent();

        final View guideLine = popupView.findViewById(R.id.guide_line);
        if (guideLine != null) {
            guideLine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed at once so the shift is applied only once; running
                    // it again would add the offset a second time.
                    guideLine.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int[] location = new int[2];
                    guideLine.getLocationInWindow(location);

                    // For example, with a root 1080px wide and a guide 200px wide at x 500:
                    // (1080-200)/2 - 500 = -60, so the popup shifts 60px left.
                    float translationXPx = (rootView.getWidth() - guideLine.getWidth()) / 2.f - location[0];
                    float translationYPx = (rootView.getHeight() - guideLine.getHeight()) / 2.f - location[1];

                    popupView.setTranslationX(translationXPx + popupView.getTranslationX());
                    popupView.setTranslationY(translationYPx + popupView.getTranslationY());
                }
            });
        }
    }
}
