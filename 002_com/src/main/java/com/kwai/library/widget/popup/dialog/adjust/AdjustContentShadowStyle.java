/*
 * Shows the white bottom shadow under the dialog body only while the body can scroll and is not at
 * its end. After a global layout of the popup, PopupLayout.isNeedShowShadow decides whether the
 * shadow appears at all. If it does, a scroll listener on a DialogScrollView body hides the shadow
 * at the bottom and shows it again when the body scrolls away.
 */
package com.kwai.library.widget.popup.dialog.adjust;

import android.view.View;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.DialogScrollView;
import com.kwai.library.widget.popup.common.PopupLayout;
import com.kwai.library.widget.popup.common.WidgetUtils;
import com.kwai.library.widget.popup.dialog.KSDialog;

/**
 * 控制正文是否显示阴影。只有在内容正文可滚动时才显示正文区域底部的阴影
 */
public class AdjustContentShadowStyle implements AdjustStyle<KSDialog> {

    @Override
    public void apply(final KSDialog dialog) {
        adjustContentShadow(dialog);
    }

    private void adjustContentShadow(KSDialog dialog) {

        final View popupView = dialog.getPopupView();
        // This check also filters out a null popup view, since instanceof is false for null.
        if (!(popupView instanceof PopupLayout)) {
            return;
        }

        final View bottomShadowWhite = popupView.findViewById(R.id.widget_popup_bottom_shadow_white);
        if (bottomShadowWhite == null) {
            return;
        }

        // The check is deferred to the popup's global layout, so it runs after the views have been
        // measured.
        WidgetUtils.runOnViewGlobalLayout(popupView,
                () -> {
                    if (!((PopupLayout) popupView).isNeedShowShadow()) {
                        bottomShadowWhite.setVisibility(View.GONE);
                        return;
                    }

                    bottomShadowWhite.setVisibility(View.VISIBLE);

                    View body = popupView.findViewById(R.id.body);
                    if (body instanceof DialogScrollView) {
                        ((DialogScrollView) body).setOnScrollChangedListener(isBottom -> {
                            if (isBottom) {
                                bottomShadowWhite.setVisibility(View.GONE);
                            } else {
                                bottomShadowWhite.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
    }
}
