/*
 * Sets up a builder for the centred dialog with the standard centre layout, adding simple-style
 * and touch-outside adjustments. A single-button or general button arrangement is chosen from
 * which button texts are set.
 */
package com.kwai.library.widget.popup.dialog

import android.text.TextUtils
import com.kwai.library.widget.popup.R
import com.kwai.library.widget.popup.dialog.adjust.AdjustCenterSimpleStyle
import com.kwai.library.widget.popup.dialog.adjust.AdjustTouchOutsideStyle
import com.kwai.library.widget.popup.dialog.callback.CenterSimpleStyleViewState
import com.smile.gifshow.annotation.api.annotation.API
import com.smile.gifshow.annotation.api.annotation.APIAccessLevel

@API(level = APIAccessLevel.PUBLIC)
class KSCenterDialog constructor(builder: KSDialog.Builder) : KSDialog(builder) {


    @API(level = APIAccessLevel.PUBLIC)
    companion object {
        /**
         * SINGLE is chosen when exactly one of the positive and negative texts is non-empty, and
         * TextUtils.isEmpty counts null as empty. For example, positive "OK" with a null negative
         * gives SINGLE, while both set or both empty give UNEXACT.
         */
        fun  <T : KSDialog.Builder> applyStyle(styleId: Int, builder: T): T{
            // 只有一个按钮有文本时使用单按钮样式
            val type = if ((TextUtils.isEmpty(builder.positiveText) and !TextUtils.isEmpty(builder.negativeText))
                or (!TextUtils.isEmpty(builder.positiveText) and TextUtils.isEmpty(builder.negativeText))) {
                CenterSimpleStyleViewState.ButtonType.SINGLE
            } else {
                CenterSimpleStyleViewState.ButtonType.UNEXACT
            }
            return builder.addAdjustStyles<T>(AdjustCenterSimpleStyle())
                .addAdjustStyles<T>(AdjustTouchOutsideStyle())
                .setOnViewStateCallback(CenterSimpleStyleViewState(styleId, R.layout.center_dialog_standard_layout, type))
        }

    }
}
