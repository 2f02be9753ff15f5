/*
 * Sets up a dialog builder for the bottom panel presentation, with either the standard bottom
 * layout or a caller's own layout. Both companion functions add the close-icon hotspot adjustment
 * and bottom in and out animators on the widget_popup_bottom_anim_view view, and return the
 * chained builder as type T. The standard variant matches the bottom dialog's except for panel
 * icon resources and different view-state spacing and radius values.
 */
package com.kwai.library.widget.popup.dialog

import android.widget.ImageView
import com.kwai.library.widget.popup.R
import com.kwai.library.widget.popup.common.PopupAnimatorFactory
import com.kwai.library.widget.popup.common.PopupInterface
import com.kwai.library.widget.popup.dialog.adjust.AdjustCloseIconHotspotStyle
import com.kwai.library.widget.popup.dialog.adjust.AdjustTitleBoldStyle
import com.kwai.library.widget.popup.dialog.callback.CustomerBottomStyleViewState
import com.smile.gifshow.annotation.api.annotation.API
import com.smile.gifshow.annotation.api.annotation.APIAccessLevel
import com.velbeno.gifshow.util.CommonUtil

/**
 * 底部面板弹窗，提供标准布局样式与自定义布局样式的配置，弹出与收起使用底部弹窗动画
 */
@API(level = APIAccessLevel.PUBLIC)
class KSPanelDialog constructor(builder : KSDialog.Builder) : KSDialog(builder) {


    companion object {
        /**
         * Icon defaults apply only when the icon size is RATIO_DEFAULT. They use the panel
         * placeholder and the panel radius on the first two corner arguments, with zero on the
         * last two.
         */
        fun <T : KSDialog.Builder> applyStyle(styleId: Int, builder: T): T {
            //TODO 这里是个Hard code，需要去看看怎么把设计转移处理
            if (builder.mDialogIconSizeInter != null && builder.mDialogIconSizeInter == DialogIconSizeEnum.RATIO_DEFAULT) {
                builder.setIconScaleType<T>(ImageView.ScaleType.FIT_XY)
                builder.setIconPlaceHolder<T>(R.drawable.widget_bottom_panel_icon_placeholder)
                builder.setIconRadius<T>(R.dimen.widget_bottom_panel_radius, R.dimen.widget_bottom_panel_radius, 0, 0)
            }

            // Unlike the bottom dialog, both pixel arguments here are 0. The panel radius goes
            // only into the first float argument and the second is 0F, so just one of the two
            // radius values is rounded.
            return builder.addAdjustStyles<T>(AdjustCloseIconHotspotStyle())
                .setOnViewStateCallback<T>(
                    CustomerBottomStyleViewState(
                        styleId,
                        R.layout.dialog_bottom_standard_layout,
                        0,
                        0,
                        CommonUtil.dimen(R.dimen.widget_bottom_panel_radius).toFloat(),
                        0F
                    )
                )
                .setPopupAnimViewId<T>(R.id.widget_popup_bottom_anim_view)
                .setInAnimatorProvider<T>(PopupInterface.AnimatorProvider { view -> PopupAnimatorFactory.createBottomDialogInAnimator(view) })
                .setOutAnimatorProvider(PopupInterface.AnimatorProvider { view -> PopupAnimatorFactory.createBottomDialogOutAnimator(view) })
        }

        //split layout style.
        fun <T : KSDialog.Builder> applyStyleCustomerLayout(builder: T): T {
            // A custom layout gets a bold-title adjustment plus the same hotspot adjustment and
            // animators. It sets no icon defaults or view-state callback.
            return builder.addAdjustStyles<T>(AdjustTitleBoldStyle())
                .addAdjustStyles<T>(AdjustCloseIconHotspotStyle())
                .setPopupAnimViewId<T>(R.id.widget_popup_bottom_anim_view)
                .setInAnimatorProvider<T>(PopupInterface.AnimatorProvider { view -> PopupAnimatorFactory.createBottomDialogInAnimator(view) })
                .setOutAnimatorProvider(PopupInterface.AnimatorProvider { view -> PopupAnimatorFactory.createBottomDialogOutAnimator(view) })
        }
    }
}
