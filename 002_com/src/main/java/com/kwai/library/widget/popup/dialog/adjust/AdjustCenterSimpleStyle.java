/*
 * Tidies a centered dialog's layout after its parts have been shown or hidden. apply first sets
 * divider and button-container visibility from the positive and negative buttons. It then makes
 * the body follow the content view's visibility and, when the title is gone, moves the title's top
 * margin onto the body. Both steps read only the current visibility, so they should run after
 * unused views have been hidden. Any missing view makes the matching step return early.
 */
package com.kwai.library.widget.popup.dialog.adjust;

import android.view.View;
import android.view.ViewGroup;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.dialog.KSDialog;

/**
 * 对 Center Dialog 的调整
 */
public class AdjustCenterSimpleStyle implements AdjustStyle<KSDialog> {

    @Override
    public void apply(final KSDialog dialog) {
        // 根据最终状态调整 布局

        View popupView = dialog.getPopupView();
        if (popupView == null) {
            return;
        }

        // The two steps touch separate views, so swapping their order gives the same result.
        adjustDividerView(popupView);
        adjustContentBodyView(popupView);
    }

    /**
     * 调整 body view 的位置与是否显示(需要根据 contentview 和 titl view 隐藏状态等调整)
     * @param popupView 初始的 dialog popup view 初始状态
     */
    private void adjustContentBodyView(View popupView) {
        // 如果内容为空的话，就需要把 contentBodyView 给 gone 掉

        View titleView = popupView.findViewById(R.id.title);
        View contentBodyView = popupView.findViewById(R.id.body);
        View contentView = popupView.findViewById(R.id.content);

        if (contentBodyView == null || contentView == null) {
            return;
        }

        // The body mirrors the content view, so hidden content also hides the body that wraps it.
        contentBodyView.setVisibility(contentView.getVisibility());
        // With no title the body would sit flush with the top, so it takes over the title's top
        // margin. For example, a title topMargin of 24px becomes the body's topMargin of 24px.
        if (titleView != null
                && titleView.getVisibility() == View.GONE
                && contentBodyView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) contentBodyView.getLayoutParams();

            contentLayoutParams.topMargin = marginLayoutParams.topMargin;

            contentBodyView.setLayoutParams(contentLayoutParams);
        }
    }

    private void adjustDividerView(View popupView) {
        // translation Divider view
        View positiveBtn = popupView.findViewById(R.id.positive);
        View negativeBtn = popupView.findViewById(R.id.negative);
        ViewGroup buttonContainer = popupView.findViewById(R.id.button);

        if (positiveBtn == null
                || negativeBtn == null
                || buttonContainer == null) {
            return;
        }

        View verticalDivider = buttonContainer.findViewById(R.id.vertical_divider);
        if (verticalDivider != null) {
            // The vertical divider shows only when both buttons are visible. With one visible and
            // one GONE, it is hidden.
            verticalDivider.setVisibility(positiveBtn.getVisibility() == View.VISIBLE
                    && negativeBtn.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        }

        View horizontalDivider = buttonContainer.findViewById(R.id.horizontal_divider);
        if (horizontalDivider != null) {
            horizontalDivider.setVisibility(positiveBtn.getVisibility() == View.GONE
                    && negativeBtn.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
        }

        // The container is hidden when neither button is shown, but this method never sets it back
        // to VISIBLE.
        if (positiveBtn.getVisibility() == View.GONE
                && negativeBtn.getVisibility() == View.GONE) {
            buttonContainer.setVisibility(View.GONE);
        }
    }
}
