/*
 * Resizes the default toast_layout into one of two variants, depending on whether the builder
 * carries an icon. A text-only toast gets its own padding and text size. An icon toast gets
 * different padding, a minimum width, a fixed icon size with a bottom margin, and a different text
 * size. Toasts from any other layout are returned untouched, and all sizes come from dimension
 * resources through CommonUtil.dimen.
 */
package com.kwai.library.widget.popup.toast.style;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.dialog.adjust.AdjustStyle;
import com.kwai.library.widget.popup.toast.KSToast;
import com.velbeno.gifshow.util.CommonUtil;

public class KSToastLayoutStyle implements AdjustStyle<KSToast> {

    @Override
    public void apply(KSToast toast) {

        final KSToast.Builder builder = toast.getCurrentBuilder();
        View toastView = toast.getView();
        toastView.getContext();

        int layoutId = builder.getLayoutRes();
        if (layoutId != R.layout.toast_layout) {
            return;
        }
        // The choice depends only on whether the builder holds an icon, not on the state of the
        // icon view.
        if (builder.getIcon() == null) {
            initTextLayout(toastView);
        } else {
            initIconLayout(toastView);
        }
    }

    /**
     * 如果没有icon，为无icon的纯文字Toast
     *
     * @param toastView 带一个 TextView
     */
    public void initTextLayout(final View toastView) {
        int paddingHorizontal = CommonUtil.dimen(R.dimen.toast_padding_text_lr);
        int paddingVertical = CommonUtil.dimen(R.dimen.toast_padding_text_tb);
        // The same horizontal value pads left and right, and the same vertical value pads top and
        // bottom.
        toastView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        TextView text = toastView.findViewById(R.id.toast_text);
        if (text != null) {
            // COMPLEX_UNIT_PX uses the int from dimen as raw pixels, with no further density or
            // font scaling.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.dimen(R.dimen.toast_text_size));
        }
    }

    /**
     * 不单纯文字，是带icon的弹框
     */
    public void initIconLayout(final View toastView) {
        // Left and right share one value, but top and bottom use separate resources.
        toastView.setPadding(CommonUtil.dimen(R.dimen.toast_padding_icon_lr),
                CommonUtil.dimen(R.dimen.toast_padding_icon_top),
                CommonUtil.dimen(R.dimen.toast_padding_icon_lr),
                CommonUtil.dimen(R.dimen.toast_padding_icon_bottom));
        toastView.setMinimumWidth(CommonUtil.dimen(R.dimen.toast_icon_min_width));

        ImageView toastImage = toastView.findViewById(R.id.toast_icon);
        if (toastImage != null) {
            // The cast requires the icon's parent to be a LinearLayout. The params are edited in
            // place and set back so the view requests a new layout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toastImage.getLayoutParams();
            layoutParams.width = CommonUtil.dimen(R.dimen.toast_icon_size_v3);
            layoutParams.height = CommonUtil.dimen(R.dimen.toast_icon_size_v3);
            layoutParams.bottomMargin = CommonUtil.dimen(R.dimen.toast_margin_icon_bottom);
            toastImage.setLayoutParams(layoutParams);
        }

        TextView text = toastView.findViewById(R.id.toast_text);
        if (text != null) {
            // Icon toasts use a separate text size resource from text-only toasts.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.dimen(R.dimen.toast_text_size_v3));
        }
    }
}
