/*
 * Recolors the popup's close icon. It loads the widget_popup_bottom_style_close drawable, tints a
 * mutated copy with the color resource given to the constructor, and sets that on the close
 * ImageView. The icon's current drawable is replaced, not tinted.
 */
package com.kwai.library.widget.popup.dialog.adjust;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.dialog.KSDialog;
import com.velbeno.gifshow.util.CommonUtil;

/**
 * 可以调整关闭按钮的颜色
 */
public class AdjustCloseIconStyle implements AdjustStyle<KSDialog> {

    /**
     * Color resource id, resolved only when apply runs.
     */
    protected int mCloseIconColorResId;

    /**
     * @param resId color res id
     */
    public AdjustCloseIconStyle(int resId) {
        this.mCloseIconColorResId = resId;
    }

    @Override
    public void apply(final KSDialog dialog) {
        final View popupView = dialog.getPopupView();
        if (popupView == null) {
            return;
        }

        final ImageView imageView = popupView.findViewById(R.id.close);
        if (imageView == null) {
            return;
        }

        final Drawable iconRawDrawable = ContextCompat.getDrawable(imageView.getContext(),
                R.drawable.widget_popup_bottom_style_close);

        if (iconRawDrawable == null) {
            return;
        }

        // mutate keeps the tint from leaking into other users of the same drawable resource that
        // share its constant state.
        final Drawable iconDrawable = DrawableCompat.wrap(iconRawDrawable).mutate();
        DrawableCompat.setTint(iconDrawable, CommonUtil.color(mCloseIconColorResId));
        imageView.setImageDrawable(iconDrawable);
    }
}
