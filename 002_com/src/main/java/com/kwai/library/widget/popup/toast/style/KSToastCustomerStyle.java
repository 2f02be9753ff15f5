/*
 * Applies a theme style's KSToast attributes to an already-built toast: background tint, text
 * colour, a fallback icon and the speak flag. It reads both the toast's current builder and its
 * inflated view. It does nothing unless styleId is non-zero and the builder uses the default
 * toast_layout, so custom layouts are left alone.
 */
package com.kwai.library.widget.popup.toast.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.dialog.adjust.AdjustStyle;
import com.kwai.library.widget.popup.toast.KSToast;

/**
 * Toast全局化定制样式
 */
public class KSToastCustomerStyle implements AdjustStyle<KSToast> {

    /**
     * Style resource read through R.styleable.KSToast; a value of 0 disables the whole apply.
     */
    public int styleId;

    public KSToastCustomerStyle(int styleId) {
        this.styleId = styleId;
    }


    /**
     * @param toast 可以更改 Toast 公共参数或获取 View 或配置
     */
    @Override
    public void apply(KSToast toast) {

        final KSToast.Builder builder = toast.getCurrentBuilder();
        final View toastView = toast.getView();
        final Context context = toastView.getContext();
        final int layoutId = builder.getLayoutRes();

        if (styleId != 0 && layoutId == R.layout.toast_layout) {
            final TypedArray a = context.obtainStyledAttributes(styleId, R.styleable.KSToast);

            // A colour of 0 is treated as unset below, so a fully transparent colour cannot be
            // applied through the style.
            int tempBackgroundColor = a.getColor(R.styleable.KSToast_toastBackgroundColor, 0);
            int tempTextColor = a.getColor(R.styleable.KSToast_toastTextColor, 0);
            // Falls back to the builder's current value when the style omits isSpeakText.
            boolean isSpeakText = a.getBoolean(R.styleable.KSToast_isSpeakText, builder.isSpeakText());

            Drawable tempIcon = a.getDrawable(R.styleable.KSToast_toastIcon);
            // Recycled right after the reads; tempIcon is already a resolved Drawable, so it stays
            // usable afterwards.
            a.recycle();
            Drawable drawable = toastView.getBackground();
            if (tempBackgroundColor != 0 && drawable instanceof GradientDrawable) {
                // GradientDrawable.getColor exists only from API 24. Newer devices compare first
                // and skip the mutate when the colour already matches; older ones always tint.
                if (Build.VERSION.SDK_INT >= 24) {
                    if (((GradientDrawable) drawable).getColor().getDefaultColor() != tempBackgroundColor) {
                        // mutate gives this view its own drawable state, so tinting does not
                        // recolour other views that share the same background resource.
                        drawable = drawable.mutate();
                        ((GradientDrawable) drawable).setColor(tempBackgroundColor);
                        toastView.setBackground(drawable);
                    }
                } else {
                    drawable = drawable.mutate();
                    ((GradientDrawable) drawable).setColor(tempBackgroundColor);
                    toastView.setBackground(drawable);
                }
            }

            final TextView textView = toastView.findViewById(R.id.toast_text);
            if (textView != null && tempTextColor != 0) {
                textView.setTextColor(tempTextColor);
            }

            // An icon set by the caller wins; the style's icon is only a fallback.
            if (builder.getIcon() == null && tempIcon != null) {
                builder.setIcon(tempIcon);
            }

            // The style's speak value is applied only when the builder reports isInitSpeak as
            // false.
            if (!builder.isInitSpeak()) {
                builder.setSpeakText(isSpeakText);
            }
        }
    }
}
