/*
 * Reads a snackbar theme style into cached fields, then paints the popup's views with them. apply
 * takes the builder's style resource and stops when the popup view is missing or the id is -1.
 * initAttr fills the colour, size and drawable fields from the KwaiSnackBar styleable, using
 * library defaults for unset attributes. initViewAttr then styles the content container and three
 * text views, and apply finally writes the icon radius into the builder. The fields are
 * overwritten on each apply, so a reused instance holds only the last style.
 */
package com.kwai.library.widget.popup.snackbar.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.snackbar.KwaiSnackBar;
import com.kwai.library.widget.popup.snackbar.SnackBarDrawable;
import com.velbeno.gifshow.util.CommonUtil;
import com.velbeno.utility.ViewUtil;

public class SnackBarAttrStyle implements StyleInterceptor {


    private int mBackgroundColor;
    /**
     * Shadow colour, radius and offset are used only by createShadow, so they matter only for the
     * shadow style.
     */
    private int mBackgroundShadowColor;
    private float mBackgroundShadowRadius;
    private float mBackgroundShadowOffset;

    /**
     * Icon corner radius in px. No view here uses it; it is handed to the builder at the end of
     * apply.
     */
    private float mIconRadius;

    /**
     * Text sizes are in pixels already scaled by getDimension, so they are applied with
     * COMPLEX_UNIT_PX to avoid scaling them twice.
     */
    private float mFontText;
    private float mFontSubText;
    private float mFontButtonText;

    private int mColorText;
    private int mColorSubText;
    private int mColorButtonText;

    private Drawable mButtonDrawable;

    /**
     * True only when the style id is exactly kwai_style_snackbar_shadow; any other style, even one
     * derived from it, takes the plain background path.
     */
    private boolean isShowShade;


    @Override
    public void apply(KwaiSnackBar kwaiSnackBar) {
        if (kwaiSnackBar.getPopupView() == null) {
            return;
        }
        int styleResId = kwaiSnackBar.getBuilder().getStyleResId();
        if (styleResId == -1) {
            return;
        }
        isShowShade = styleResId == R.style.kwai_style_snackbar_shadow;
        Context context = kwaiSnackBar.getPopupView().getContext();
        // Any attribute the style does not set falls back to the default that initAttr passes with
        // it.
        TypedArray typedArray = context.obtainStyledAttributes(styleResId, R.styleable.KwaiSnackBar);
        initAttr(typedArray, context);
        // 回收资源
        typedArray.recycle();
        // Views are styled after recycling because initAttr has already copied every needed value
        // into fields.
        initViewAttr(kwaiSnackBar.getPopupView());
        kwaiSnackBar.getBuilder().setIconRadius(mIconRadius);
    }

    private void initAttr(TypedArray typedArray, Context context) {
        // Each lookup uses the style's value when present, else a library colour, dimension or dip
        // default. For example, a 4dp default at density 2 gives about 8px.
        mBackgroundColor = typedArray.getColor(R.styleable.KwaiSnackBar_snackBarbackgroundColor,
                context.getResources().getColor(R.color.widget_snack_ffffff_2b2b2f));
        mBackgroundShadowColor = typedArray.getColor(R.styleable.KwaiSnackBar_backgroundShadowColor,
                context.getResources().getColor(R.color.widget_snack_000000_20));
        mBackgroundShadowRadius = typedArray.getDimension(R.styleable.KwaiSnackBar_backgroundShadowRadius,
                ViewUtil.dip2px(context, 4.0F));

        mBackgroundShadowOffset = typedArray.getDimension(R.styleable.KwaiSnackBar_backgroundShadowOffset,
                ViewUtil.dip2px(context, 2.0F));

        mIconRadius = typedArray.getDimension(R.styleable.KwaiSnackBar_iconRadius,
                ViewUtil.dip2px(context, 4.0F));

        mFontText = typedArray.getDimension(R.styleable.KwaiSnackBar_fontText,
                context.getResources().getDimension(R.dimen.widget_snack_snack_font_text));
        mFontSubText = typedArray.getDimension(R.styleable.KwaiSnackBar_fontSubText,
                context.getResources().getDimension(R.dimen.widget_snack_snack_font_text));
        mFontButtonText = typedArray.getDimension(R.styleable.KwaiSnackBar_fontButtonText,
                context.getResources().getDimension(R.dimen.widget_snack_font_button));

        // A style with no button drawable falls back to the library button background.
        mButtonDrawable = typedArray.getDrawable(R.styleable.KwaiSnackBar_buttonDrawable);
        if (mButtonDrawable == null) {
            mButtonDrawable = context.getResources().getDrawable(R.drawable.widget_snack_button_background);
        }

        mColorText = typedArray.getColor(R.styleable.KwaiSnackBar_colorText,
                context.getResources().getColor(R.color.widget_snack_222222_e6e6e6));
        mColorSubText = typedArray.getColor(R.styleable.KwaiSnackBar_colorSubText,
                context.getResources().getColor(R.color.widget_snack_666666_b5b5b6));
        mColorButtonText = typedArray.getColor(R.styleable.KwaiSnackBar_colorButtonText,
                context.getResources().getColor(R.color.widget_snack_color_primary));

    }

    /**
     * Each missing text view is skipped on its own, so a layout may omit the subtext or the
     * button.
     */
    private void initViewAttr(View contentView) {
        // The cast requires ll_snack_content to be a LinearLayout; a missing container is handled
        // inside initPosition.
        initPosition((LinearLayout) contentView.findViewById(R.id.ll_snack_content));
        TextView tvText = contentView.findViewById(R.id.tv_text);
        if (tvText != null) {
            tvText.setTextColor(mColorText);
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontText);
        }
        TextView tvSubtext = contentView.findViewById(R.id.tv_subtext);
        if (tvSubtext != null) {
            tvSubtext.setTextColor(mColorSubText);
            tvSubtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSubText);
        }
        TextView tvButtonText = contentView.findViewById(R.id.tv_button);
        if (tvButtonText != null) {
            tvButtonText.setTextColor(mColorButtonText);
            tvButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontButtonText);
            if (mButtonDrawable != null) {
                tvButtonText.setBackground(mButtonDrawable);
            }
        }

    }

    /**
     * Builds the shadowed background from the cached fill and shadow values; the shadow radius and
     * offset are truncated to int.
     */
    private void createShadow(View view) {
        SnackBarDrawable snackBarDrawable = new SnackBarDrawable(1, (int) mBackgroundShadowRadius,
                mBackgroundColor, mBackgroundShadowColor, 255,
                CommonUtil.dip2px(6.0F), 0, (int) mBackgroundShadowOffset);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, snackBarDrawable);
    }

    /**
     * Shadow style draws the shadow background, with an 8dp bottom margin and 4dp top and 8dp
     * bottom padding. Plain style uses a solid colour and a 16dp bottom margin. Both pin the box
     * bottom-centre.
     */
    private void initPosition(LinearLayout llcontent) {
        if (llcontent == null) {
            return;
        }
        // The container's parent must give it FrameLayout params, or this cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) llcontent.getLayoutParams();
        if (isShowShade) {
            createShadow(llcontent);
            layoutParams.bottomMargin = ViewUtil.dip2px(llcontent.getContext(), 8f);
            llcontent.setPadding(llcontent.getPaddingLeft(), ViewUtil.dip2px(llcontent.getContext(), 4f)
                    , llcontent.getPaddingRight(), ViewUtil.dip2px(llcontent.getContext(), 8f));
        } else {
            llcontent.setBackgroundColor(mBackgroundColor);
            layoutParams.bottomMargin = ViewUtil.dip2px(llcontent.getContext(), 16f);
        }
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Setting the params again is what applies the new margin and gravity to layout.
        llcontent.setLayoutParams(layoutParams);

    }
}
