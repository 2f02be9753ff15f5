/*
 * Static presets that configure a KSDialog.Builder as a bottom dialog. Every preset adds the
 * bold-title, bold-button and close-icon-hotspot adjust styles and installs an
 * OnBottomViewStateCallback for one bottom-dialog layout. Each also sets
 * widget_popup_bottom_anim_view as the animated view and uses the bottom in and out animators from
 * PopupAnimatorFactory. The chained result is then cast back to the caller's type T without a
 * check. Presets differ in the layout they pass and in optional icon or window settings, and each
 * returns the builder for further chaining.
 */
package com.kwai.library.widget.popup.dialog;

import android.widget.ImageView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.PopupAnimatorFactory;
import com.kwai.library.widget.popup.dialog.adjust.AdjustButtonBoldStyle;
import com.kwai.library.widget.popup.dialog.adjust.AdjustCloseIconHotspotStyle;
import com.kwai.library.widget.popup.dialog.adjust.AdjustTitleBoldStyle;
import com.kwai.library.widget.popup.dialog.callback.OnBottomViewStateCallback;

public class BottomDialogBuilderFactory {

    /** 小 icon 一个按钮底部弹窗 */
    public static <T extends KSDialog.Builder> T applyBottomDialogSingleBtnSmallIconStyle(T builder) {
        // The only preset here that calls setAddToWindow(true); otherwise the chain matches the
        // two-button small-icon preset, apart from the single-button layout.
        return ((T) (builder
                        .addAdjustStyles(new AdjustTitleBoldStyle())
                        .addAdjustStyles(new AdjustButtonBoldStyle())
                        .addAdjustStyles(new AdjustCloseIconHotspotStyle())
                        .setAddToWindow(true)
                        .setOnViewStateCallback(
                                new OnBottomViewStateCallback(R.layout.bottom_dialog_layout_small_icon_single_btn))
                        .setPopupAnimViewId(R.id.widget_popup_bottom_anim_view)
                        .setInAnimatorProvider(PopupAnimatorFactory::createBottomDialogInAnimator)
                        .setOutAnimatorProvider(PopupAnimatorFactory::createBottomDialogOutAnimator)));

    }

    /** 小 icon 两个按钮底部弹窗 */
    public static <T extends KSDialog.Builder> T applyBottomDialogTwoBtnSmallIconStyle(T builder) {
        // Same adjust styles and animators as the single-button preset, with the two-button
        // small-icon layout and without setAddToWindow.
        return ((T) (builder
                .addAdjustStyles(new AdjustTitleBoldStyle())
                .addAdjustStyles(new AdjustButtonBoldStyle())
                .addAdjustStyles(new AdjustCloseIconHotspotStyle())
                .setOnViewStateCallback(
                        new OnBottomViewStateCallback(R.layout.bottom_dialog_layout_small_icon_two_btn))
                .setPopupAnimViewId(R.id.widget_popup_bottom_anim_view)
                .setInAnimatorProvider(PopupAnimatorFactory::createBottomDialogInAnimator)
                .setOutAnimatorProvider(PopupAnimatorFactory::createBottomDialogOutAnimator)));

    }

    /** 文字两个按钮底部弹窗 */
    public static <T extends KSDialog.Builder> T applyBottomDialogTwoBtnTextStyle(T builder) {
        // Text-only variant with no icon settings, using just the two-button text layout.
        return ((T) (builder
                .addAdjustStyles(new AdjustTitleBoldStyle())
                .addAdjustStyles(new AdjustButtonBoldStyle())
                .addAdjustStyles(new AdjustCloseIconHotspotStyle())
                .setOnViewStateCallback(new OnBottomViewStateCallback(R.layout.bottom_dialog_layout_text_two_btn))
                .setPopupAnimViewId(R.id.widget_popup_bottom_anim_view)
                .setInAnimatorProvider(PopupAnimatorFactory::createBottomDialogInAnimator)
                .setOutAnimatorProvider(PopupAnimatorFactory::createBottomDialogOutAnimator)));

    }

    /** 直接大图背景，顶部圆角，文字+一个按钮底部弹窗 */
    public static <T extends KSDialog.Builder> T applyBottomDialogBigIconStyle(T builder) {
        // FIT_XY stretches the image to fill the icon view regardless of aspect ratio.
        // setIconRadius receives the radius dimen for its first two values and 0 for the last two,
        // matching the rounded top corners described in the doc comment.
        return ((T) (builder
                .addAdjustStyles(new AdjustTitleBoldStyle())
                .addAdjustStyles(new AdjustButtonBoldStyle())
                .addAdjustStyles(new AdjustCloseIconHotspotStyle())
                .setIconScaleType(ImageView.ScaleType.FIT_XY)
                .setIconPlaceHolder(R.drawable.widget_bottom_dialog_icon_placeholder)
                .setIconRadius(R.dimen.widget_bottom_dialog_radius, R.dimen.widget_bottom_dialog_radius, 0, 0)
                .setOnViewStateCallback(
                        new OnBottomViewStateCallback(R.layout.bottom_dialog_layout_big_icon))
                .setPopupAnimViewId(R.id.widget_popup_bottom_anim_view)
                .setInAnimatorProvider(PopupAnimatorFactory::createBottomDialogInAnimator)
                .setOutAnimatorProvider(PopupAnimatorFactory::createBottomDialogOutAnimator)));

    }

    /** 直接文字样式，一个按钮底部弹窗 */
    public static <T extends KSDialog.Builder> T applyBottomDialogSingleBtnStyle(T builder) {
        // Like the text two-button preset, but with the single-button text layout.
        return ((T) (builder
                .addAdjustStyles(new AdjustTitleBoldStyle())
                .addAdjustStyles(new AdjustButtonBoldStyle())
                .addAdjustStyles(new AdjustCloseIconHotspotStyle())
                .setOnViewStateCallback(new OnBottomViewStateCallback(R.layout.bottom_dialog_layout_single_btn))
                .setPopupAnimViewId(R.id.widget_popup_bottom_anim_view)
                .setInAnimatorProvider(PopupAnimatorFactory::createBottomDialogInAnimator)
                .setOutAnimatorProvider(PopupAnimatorFactory::createBottomDialogOutAnimator)));
    }
}
