/*
 * Provides deprecated helpers that show a list bubble in the white UI mode at the top or bottom.
 * Each public entry point first forces the white list styling onto the builder. It then sets the
 * position and passes the matching background layout from BubbleList to showBubble, which fills in
 * an adapter if missing, installs an inflating view callback and shows the bubble.
 */
package com.kwai.library.widget.popup.bubble

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.library.widget.popup.R
import com.kwai.library.widget.popup.bubble.adapter.BubbleSimpleAdapter
import com.kwai.library.widget.popup.bubble.adjust.AdjustUiModeStyle
import com.kwai.library.widget.popup.common.Popup
import com.kwai.library.widget.popup.common.PopupInterface
import com.kwai.library.widget.popup.common.decoration.HorizontalItemDecoration
import com.smile.gifshow.annotation.api.annotation.API
import com.smile.gifshow.annotation.api.annotation.APIAccessLevel
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

@Deprecated(
    message = "废弃",
    replaceWith = ReplaceWith(
        "使用BubbleList.applyStyle代替，针对强制Dark/Light的，推荐使用Popup.forceDark()\" +\n" +
                "        \"或者forceLight()"
    ),
    level = DeprecationLevel.WARNING
)
@API(level = APIAccessLevel.DEPRECATED)
object BubbleListUtils {
    /**
     * 显示顶部白色气泡list
     */
    @Deprecated(
        message = "废弃",
        replaceWith = ReplaceWith("BubbleList.applyStyle"),
        level = DeprecationLevel.WARNING
    )
    @JvmStatic
    fun showTopWhiteBubble(builder: Bubble.Builder): Bubble {
        return showBubble(
            applyWhiteStyle(builder).setPosition(BubbleInterface.Position.TOP),
            BubbleList.getBubbleLayoutRes(
                BubbleInterface.Position.TOP
            )
        )
    }

    /**
     * 显示底部白色气泡list
     */
    @Deprecated(
        message = "废弃",
        replaceWith = ReplaceWith("BubbleList.applyStyle"),
        level = DeprecationLevel.WARNING
    )
    @JvmStatic
    fun showBottomWhiteBubble(builder: Bubble.Builder): Bubble {
        return showBubble(
            applyWhiteStyle(builder).setPosition(BubbleInterface.Position.BOTTOM),
            BubbleList.getBubbleLayoutRes(
                BubbleInterface.Position.BOTTOM
            )
        )
    }

    @JvmStatic
    private fun applyWhiteStyle(builder: Bubble.Builder): Bubble.Builder {

        // Unlike BubbleList.applyStyle, this overwrites any item layout the caller set, and the UI
        // mode is forced to WHITE.
        builder.mListItemLayout = R.layout.bubble_list_item_view
        builder.mUiMode = BubbleInterface.UiMode.WHITE
        if (builder.mListOrientation == 0 && builder.mItemDecorations == null) {
            builder.addItemDecoration(HorizontalItemDecoration())
        }
        return builder.addAdjustStyles(AdjustUiModeStyle())
    }

    @JvmStatic
    fun showBubble(builder: Bubble.Builder, layoutRes: Int): Bubble {
        // 若最终没有设置Adapter的话，则使用BubbleSimpleAdapter
        if (builder.mAdapter == null) {
            builder.setAdapter(BubbleSimpleAdapter(builder))
        }
        return builder.setOnViewStateCallback<Bubble.Builder>(object : PopupInterface.OnViewStateCallback {
            override fun onCreateView(
                popup: Popup?,
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
            ): View {
                return inflater.inflate(layoutRes, container, false)
            }
        }).show()
    }
}
