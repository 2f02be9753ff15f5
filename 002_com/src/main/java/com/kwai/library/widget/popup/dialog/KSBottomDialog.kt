/*
 * Sets up a dialog builder for the bottom-sheet presentation, with either the standard bottom
 * layout or a caller's own layout. Both companion functions return the builder from the chain,
 * typed as the caller's builder subclass T so chaining can go on. Both add the close-icon hotspot
 * adjustment and bottom in and out animators aimed at the view with id
 * widget_popup_bottom_anim_view.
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
 * 底部弹窗，提供标准布局样式与自定义布局样式的配置，弹出与收起使用底部弹窗动画
 */
@API(level = APIAccessLevel.PUBLIC)
class KSBottomDialog constructor(builder: KSDialog.Builder) : KSDialog(builder) {


    companion object {
        /**
         * Icon defaults (fit-to-bounds scaling, bottom placeholder, bottom radius on the first two
         * corner arguments) apply only when the icon size is RATIO_DEFAULT. A null or other size
         * leaves the icon settings untouched.
         */
        fun <T : KSDialog.Builder> applyStyle(styleId: Int, builder: T): T {
            //TODO 这里是个Hard code，需要去看看怎么把设计转移处理
            if (builder.mDialogIconSizeInter != null && builder.mDialogIconSizeInter == DialogIconSizeEnum.RATIO_DEFAULT) {
                builder.setIconScaleType<T>(ImageView.ScaleType.FIT_XY)
                builder.setIconPlaceHolder<T>(R.drawable.widget_bottom_dialog_icon_placeholder)
                builder.setIconRadius<T>(R.dimen.widget_bottom_dialog_radius, R.dimen.widget_bottom_dialog_radius, 0, 0)
            }

            // Values handed to CustomerBottomStyleViewState are pixels. 11dp and 16dp go through
            // dip2px, and the bottom dialog radius dimension is read and passed as a float for
            // both of the last two arguments.
            return builder.addAdjustStyles<T>(AdjustCloseIconHotspotStyle())
                .setOnViewStateCallback<T>(
                    CustomerBottomStyleViewState(
                        styleId,
                        R.layout.dialog_bottom_standard_layout,
                        CommonUtil.dip2px(11F),
                        CommonUtil.dip2px(16F),
                        CommonUtil.dimen(R.dimen.widget_bottom_dialog_radius).toFloat(),
                        CommonUtil.dimen(R.dimen.widget_bottom_dialog_radius).toFloat()
                    )
                )
                .setPopupAnimViewId<T>(R.id.widget_popup_bottom_anim_view)
                .setInAnimatorProvider<T>(PopupInterface.AnimatorProvider { view -> PopupAnimatorFactory.createBottomDialogInAnimator(view) })
                .setOutAnimatorProvider(PopupInterface.AnimatorProvider { view -> PopupAnimatorFactory.createBottomDialogOutAnimator(view) })
        }

        //split layout style.
        fun <T : KSDialog.Builder> applyStyleCustomerLayout(builder: T): T {
            // A custom layout gets the same hotspot adjustment and animators but also a bold-title
            // adjustment. It sets no icon defaults and no view-state callback, so no standard
            // layout is attached here.
            return builder.addAdjustStyles<T>(AdjustTitleBoldStyle())
                .addAdjustStyles<T>(AdjustCloseIconHotspotStyle())
                .setPopupAnimViewId<T>(R.id.widget_popup_bottom_anim_view)
                .setInAnimatorProvider<T>(PopupInterface.AnimatorProvider { view -> PopupAnimatorFactory.createBottomDialogInAnimator(view) })
                .setOutAnimatorProvider(PopupInterface.AnimatorProvider { view -> PopupAnimatorFactory.createBottomDialogOutAnimator(view) })
        }
    }
}
