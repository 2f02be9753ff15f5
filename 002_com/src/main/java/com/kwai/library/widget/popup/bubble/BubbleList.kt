/*
 * Sets up list-style bubbles from a numeric style id. Builder.applyStyle and the companion
 * applyStyle run the same steps: they read a StyleConfig, take its position (LEFT when there is no
 * config), and fill in a default item layout, divider and adapter. They then register a
 * CustomerAdjustStyle and install a callback that inflates the background layout for that
 * position. The builder version only returns itself, while the companion version also calls
 * show().
 */
package com.kwai.library.widget.popup.bubble

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.library.widget.popup.R
import com.kwai.library.widget.popup.bubble.BubbleInterface.Position
import com.kwai.library.widget.popup.bubble.adapter.BubbleSimpleAdapter
import com.kwai.library.widget.popup.bubble.adjust.CustomerAdjustStyle
import com.kwai.library.widget.popup.common.Popup
import com.kwai.library.widget.popup.common.PopupInterface
import com.kwai.library.widget.popup.common.decoration.HorizontalItemDecoration
import com.smile.gifshow.annotation.api.annotation.API
import com.smile.gifshow.annotation.api.annotation.APIAccessLevel
import com.velbeno.gifshow.widget.popup.KwaiBubbleBuilder

@API(level = APIAccessLevel.PUBLIC)
class BubbleList(builder: Builder) : Bubble(builder) {
    @API(level = APIAccessLevel.PUBLIC)
    open class Builder(activity: Activity) : KwaiBubbleBuilder(activity) {
        override fun applyStyle(styleId: Int): Builder {
            val styleConfig = StyleConfig.getStyleConfig(this, styleId)
            // pos的获取一定要放在上一行后面执行
            val position = styleConfig?.position ?: BubbleInterface.Position.LEFT
            // A zero item layout means none was chosen, so the default row layout is used; an
            // explicitly set layout is kept.
            if (mListItemLayout == 0) {
                setListItemLayout(R.layout.bubble_list_item_view)
            }
            // The horizontal divider is added only when orientation is 0 and no decorations exist
            // yet, so it is never added on top of caller-supplied decorations.
            if (mListOrientation == 0 && mItemDecorations == null) {
                addItemDecoration(HorizontalItemDecoration())
            }
            // An adapter already on the builder wins; otherwise a BubbleSimpleAdapter bound to
            // this builder is created.
            setAdapter(mAdapter ?: BubbleSimpleAdapter(this))
            setPosition(position)
            addAdjustStyles(0, CustomerAdjustStyle(styleConfig))
            // The callback captures the local position, so the inflated background follows the
            // style's position even if setPosition is called again later.
            setOnViewStateCallback<Builder>(object : PopupInterface.OnViewStateCallback {
                override fun onCreateView(
                    popup: Popup,
                    inflater: LayoutInflater,
                    container: ViewGroup,
                    savedInstanceState: Bundle?,
                ): View {
                    return inflater.inflate(
                        getBubbleLayoutRes(position),
                        container, false
                    )
                }
            })
            return this
        }

        /**
         * Gives a layout set this way an adapter when none exists, without replacing one the
         * caller already set.
         */
        override fun setLayoutRes(layoutRes: Int): Builder {
            super.setLayoutRes(layoutRes)
            if (mAdapter == null) {
                setAdapter(BubbleSimpleAdapter(this))
            }
            return this
        }
    }

    companion object {
        /**
         * 正常时的背景布局
         */
        private var mLeftLayoutRes = R.layout.bubble_layout_list_left
        private var mTopLayoutRes = R.layout.bubble_layout_list_top
        private var mRightLayoutRes = R.layout.bubble_layout_list_right
        private var mBottomLayoutRes = R.layout.bubble_layout_list_bottom

        /**
         * 获取相应位置的背景布局
         */
        fun getBubbleLayoutRes(position: Position): Int {
            // The when covers all four positions with no else branch, so each Position maps to
            // exactly one background layout.
            return when (position) {
                Position.LEFT -> mLeftLayoutRes
                Position.TOP -> mTopLayoutRes
                Position.RIGHT -> mRightLayoutRes
                Position.BOTTOM -> mBottomLayoutRes
            }
        }

        /**
         * Runs the same steps as Builder.applyStyle on the given builder and ends in show(), so
         * the bubble is displayed and returned.
         */
        fun applyStyle(styleId: Int, builder: Builder): Bubble {
            // 要放到get pos上面
            val styleConfig = StyleConfig.getStyleConfig(builder, styleId)
            // pos的获取一定要放在上一行后面执行
            val position = styleConfig?.position ?: BubbleInterface.Position.LEFT
            if (builder.mListItemLayout == 0) {
                builder.setListItemLayout(R.layout.bubble_list_item_view)
            }
            if (builder.mListOrientation == 0 && builder.mItemDecorations == null) {
                builder.addItemDecoration(HorizontalItemDecoration())
            }
            return builder.setAdapter(builder.mAdapter ?: BubbleSimpleAdapter(builder))
                .setPosition(position)
                .addAdjustStyles(0, CustomerAdjustStyle(styleConfig))
                .setOnViewStateCallback<Builder>(object : PopupInterface.OnViewStateCallback {
                    override fun onCreateView(
                        popup: Popup,
                        inflater: LayoutInflater,
                        container: ViewGroup,
                        savedInstanceState: Bundle?,
                    ): View {
                        return inflater.inflate(
                            getBubbleLayoutRes(position),
                            container, false
                        )
                    }
                }).show()
        }

        /**
         * Shows the bubble with layoutRes as its whole inflated view; unlike applyStyle it sets no
         * position, item layout, divider or adjust style, so those must already be on the builder.
         */
        fun showBubble(builder: Builder, layoutRes: Int): Bubble {
            // 若最终没有设置Adapter的话，则使用BubbleSimpleAdapter
            if (builder.mAdapter == null) {
                builder.setAdapter(BubbleSimpleAdapter(builder))
            }
            return builder.setOnViewStateCallback<Builder>(object : PopupInterface.OnViewStateCallback {
                override fun onCreateView(
                    popup: Popup?,
                    inflater: LayoutInflater,
                    container: ViewGroup?,
                    savedInstanceState: Bundle?,
                ): View {
                    return inflater.inflate(layoutRes, container, false)
                }
            }).show()
        }
    }
}
