/*
 * Applies the common dialog adjustments in a fixed sequence. First comes touch-outside handling
 * via AdjustTouchOutsideStyle, then the scroll-aware body shadow via AdjustContentShadowStyle.
 * Last, divider and button-container visibility are set from which of the positive and negative
 * buttons are shown. Fresh style instances are created on every call, so apply keeps no state
 * between dialogs.
 */
package com.kwai.library.widget.popup.dialog.adjust;

import android.view.View;
import android.view.ViewGroup;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.dialog.KSDialog;

/**
 * 通用的 Dialog 样式系列
 * - 点击外部。
 * - 正文阴影。
 * - 确认、取消按钮的分割线
 */
public class AdjustGeneralStyle implements AdjustStyle<KSDialog> {

    @Override
    public void apply(final KSDialog dialog) {
        new AdjustTouchOutsideStyle().apply(dialog);

        new AdjustContentShadowStyle().apply(dialog);

        adjustButtonView(dialog);
    }

    private void adjustButtonView(KSDialog dialog) {
        final View popupView = dialog.getPopupView();
        if (popupView == null) {
            return;
        }

        // 根据 positive 和 negative view 的状态控制是否显示分割线

        View positiveBtn = popupView.findViewById(R.id.positive);
        View negativeBtn = popupView.findViewById(R.id.negative);
        ViewGroup buttonContainer = popupView.findViewById(R.id.button);

        if (positiveBtn == null
                || negativeBtn == null
                || buttonContainer == null) {
            return;
        }

        // For example, with positive VISIBLE and negative GONE, the vertical divider becomes GONE,
        // the horizontal divider VISIBLE, and the container is left unchanged.
        View verticalDivider = buttonContainer.findViewById(R.id.vertical_divider);
        if (verticalDivider != null) {
            verticalDivider.setVisibility(positiveBtn.getVisibility() == View.VISIBLE
                    && negativeBtn.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        }

        View horizontalDivider = buttonContainer.findViewById(R.id.horizontal_divider);
        if (horizontalDivider != null) {
            horizontalDivider.setVisibility(positiveBtn.getVisibility() == View.GONE
                    && negativeBtn.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
        }

        // With both buttons GONE the container is hidden too. Nothing here shows it again, so a
        // later call cannot restore it.
        if (positiveBtn.getVisibility() == View.GONE
                && negativeBtn.getVisibility() == View.GONE) {
            buttonContainer.setVisibility(View.GONE);
        }
    }
}
