/*
 * Restyles the dialog's positive button. Text color and background come from resource ids given at
 * construction. Its left and right margins are set to one pixel value, which defaults to the
 * widget_bottom_dialog_button_left_right_margin dimension. The fields are public and read only
 * when apply runs, so changes made before apply take effect.
 */
package com.kwai.library.widget.popup.dialog.adjust;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.dialog.KSDialog;
import com.velbeno.gifshow.util.CommonUtil;

/**
 * 调整确认按钮的 text color、background 和左右 margin
 */
public class AdjustPositiveStyle implements AdjustStyle<KSDialog> {
    /**
     * Drawable resource id passed to setBackgroundResource.
     */
    public int mBackground;
    /**
     * Color resource id, resolved through CommonUtil.color.
     */
    public int mTextColor;
    public int mLeftRightMargin;

    public AdjustPositiveStyle(int background, int textColor) {
        this(background,
                textColor,
                CommonUtil.dimen(R.dimen.widget_bottom_dialog_button_left_right_margin));
    }

    public AdjustPositiveStyle(int background, int textColor, int leftRightMarginPx) {
        this.mBackground = background;
        this.mTextColor = textColor;
        this.mLeftRightMargin = leftRightMarginPx;
    }

    @Override
    public void apply(final KSDialog dialog) {
        final View popupView = dialog.getPopupView();
        if (popupView == null) {
            return;
        }

        final TextView textView = popupView.findViewById(R.id.positive);
        if (textView == null) {
            return;
        }

        textView.setTextColor(CommonUtil.color(mTextColor));
        textView.setBackgroundResource(mBackground);
        if (textView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            marginLayoutParams.leftMargin = mLeftRightMargin;
            marginLayoutParams.rightMargin = mLeftRightMargin;
            // Setting the params back makes the view request a new layout with the new margins.
            textView.setLayoutParams(marginLayoutParams);
        }
    }
}
