/*
 * Static presets that configure a KSDialog.Builder as a bottom panel, using bottom-panel layouts,
 * placeholder and radius resources. They keep the same animated view id and bottom in and out
 * animators as the bottom dialog presets. Each preset adds adjust styles, installs a view-state
 * callback and returns the chained result cast to T. The customer preset differs: it omits the
 * bold-button style and wraps the builder's current view-state callback in an
 * OnCustomerProxyStateCallback instead of inflating a fixed layout.
 */
package com.kwai.library.widget.popup.dialog;

import android.widget.ImageView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.PopupAnimatorFactory;
import com.kwai.library.widget.popup.dialog.adjust.AdjustButtonBoldStyle;
import com.kwai.library.widget.popup.dialog.adjust.AdjustCloseIconHotspotStyle;
import com.kwai.library.widget.popup.dialog.adjust.AdjustTitleBoldStyle;
import com.kwai.library.widget.popup.dialog.callback.OnBottomViewStateCallback;
import com.kwai.library.widget.popup.dialog.callback.OnCustomerProxyStateCallback;

/**
 * 底部面板工厂 目前只能用于底部面板的创建
 */
public class BottomPanelBuilderFactory {

    /**
     * 文字 圆头按钮样式
     */
    public static <T extends KSDialog.Builder> T applyBottomPanelRoundBtnStyle(T builder) {
        return ((T) ((builder
                .addAdjustStyles(new AdjustButtonBoldStyle())
                .addAdjustStyles(new AdjustTitleBoldStyle())
                .addAdjustStyles(new AdjustCloseIconHotspotStyle()))
                .setOnViewStateCallback(
                        new OnBottomViewStateCallback(R.layout.bottom_panel_layout_small_icon_single_btn))
                .setPopupAnimViewId(R.id.widget_popup_bottom_anim_view)
                .setInAnimatorProvider(PopupAnimatorFactory::createBottomDialogInAnimator)
                .setOutAnimatorProvider(PopupAnimatorFactory::createBottomDialogOutAnimator)));
    }

    /**
     * 大图
     */
    public static <T extends KSDialog.Builder> T applyBottomPanelBigIconStyle(T builder) {
        // The only panel preset that enables setDelayLoadImage. As in the bottom dialog big-icon
        // preset, FIT_XY fills the icon view, and the first two radius values get the panel radius
        // while the last two are 0.
        return ((T) ((builder
                .addAdjustStyles(new AdjustButtonBoldStyle())
                .addAdjustStyles(new AdjustTitleBoldStyle())
                .addAdjustStyles(new AdjustCloseIconHotspotStyle()))
                .setIconScaleType(ImageView.ScaleType.FIT_XY)
                .setIconPlaceHolder(R.drawable.widget_bottom_panel_icon_placeholder)
                .setIconRadius(R.dimen.widget_bottom_panel_radius, R.dimen.widget_bottom_panel_radius, 0, 0)
                .setDelayLoadImage(true)
                .setOnViewStateCallback(new OnBottomViewStateCallback(R.layout.bottom_panel_layout_big_icon))
                .setPopupAnimViewId(R.id.widget_popup_bottom_anim_view)
                .setInAnimatorProvider(PopupAnimatorFactory::createBottomDialogInAnimator)
                .setOutAnimatorProvider(PopupAnimatorFactory::createBottomDialogOutAnimator)));
    }

    /**
     * 文字样式
     */
    public static <T extends KSDialog.Builder> T applyBottomPanelTextStyle(T builder) {
        // Text-only panel with no icon settings, using only the text layout.
        return ((T) ((builder
                .addAdjustStyles(new AdjustButtonBoldStyle())
                .addAdjustStyles(new AdjustTitleBoldStyle())
                .addAdjustStyles(new AdjustCloseIconHotspotStyle()))
                .setOnViewStateCallback(new OnBottomViewStateCallback(R.layout.bottom_panel_layout_text))
                .setPopupAnimViewId(R.id.widget_popup_bottom_anim_view)
                .setInAnimatorProvider(PopupAnimatorFactory::createBottomDialogInAnimator)
                .setOutAnimatorProvider(PopupAnimatorFactory::createBottomDialogOutAnimator)));
    }

    /**
     * 自定义弹窗样式
     */
    public static <T extends KSDialog.Builder> T applyBottomPanelCustomerStyle(T builder) {
        // builder.getOnViewStateCallback() is evaluated before setOnViewStateCallback runs, so the
        // proxy wraps whatever callback the builder held at that moment. A caller's own callback
        // must therefore be set before this preset is applied.
        return ((T) ((builder
            .addAdjustStyles(new AdjustTitleBoldStyle())
            .addAdjustStyles(new AdjustCloseIconHotspotStyle()))
            .setOnViewStateCallback(new OnCustomerProxyStateCallback(builder.getOnViewStateCallback()))
            .setPopupAnimViewId(R.id.widget_popup_bottom_anim_view)
            .setInAnimatorProvider(PopupAnimatorFactory::createBottomDialogInAnimator)
            .setOutAnimatorProvider(PopupAnimatorFactory::createBottomDialogOutAnimator)));
    }

}
