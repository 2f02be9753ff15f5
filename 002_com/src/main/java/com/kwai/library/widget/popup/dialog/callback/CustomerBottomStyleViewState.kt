/*
 * Restyles the bottom dialog that the parent callback inflates, using attributes read from the
 * style resource `styleId` together with margins and corner radii passed to the constructor.
 * `onCreateView` inflates through `super`, finds the animated dialog container and reads one
 * `TypedArray`. It then runs the dialog, icon, title, message and button setters in a fixed order
 * and recycles the array. `setDialogStyle` writes `dialogPaddingLeftRight`, which the title and
 * message setters then read, so it must run first. The button setter throws away the inflated
 * buttons and builds new `TextView` buttons from style tokens through `createButton`.
 */
package com.kwai.library.widget.popup.dialog.callback

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes

import com.kwai.library.widget.popup.R
import com.kwai.library.widget.popup.common.Popup
import com.kwai.library.widget.protocol.util.WidgetResUtil
import com.kwai.library.widget.protocol.util.WidgetStyleUtil
import com.smile.gifshow.annotation.api.annotation.API
import com.smile.gifshow.annotation.api.annotation.APIAccessLevel
import com.velbeno.gifshow.util.CommonUtil

/**
 * 自定义样式的底部弹窗 ViewState 样式
 * @param styleId 样式资源，将覆盖对应位置的View样式
 * @param layoutId 根布局
 * @param marginLeftRight 底部dialog 左右边距
 * @param marginBottom 底部dialog 底部边距
 * @param radioTop 顶部圆角
 * @param radioBottom 底部圆角
 */
@API(level = APIAccessLevel.PUBLIC)
class CustomerBottomStyleViewState(
    @StyleRes val styleId: Int,
    @LayoutRes val layoutId: Int,
    private val marginLeftRight: Int,
    private val marginBottom: Int,
    private val radioTop: Float,
    private val radioBottom: Float
) : OnBottomViewStateCallback(layoutId) {

    // 用于设置 title，message 左右 padding
    private var dialogPaddingLeftRight: Int = 0

    /**
     * Returns the decor view from `super`, styled in place. If the layout has no
     * `widget_popup_bottom_anim_view`, the decor view is returned unstyled and no attributes are
     * read.
     */
    override fun onCreateView(
        popup: Popup,
        inflater: LayoutInflater,
        container: ViewGroup,
        bundle: Bundle?,
    ): View {
        val decorView: View = super.onCreateView(popup, inflater, container, bundle)
        val dialogView =
            decorView.findViewById<View>(R.id.widget_popup_bottom_anim_view) ?: return decorView

        // Attributes missing from `styleId` fall back to the defaults given at each read in the
        // setters below.
        val typedArray = dialogView.context.obtainStyledAttributes(
            styleId,
            R.styleable.KsDialogStyle
        )
        // Must come before the title and message setters because it fills
        // `dialogPaddingLeftRight`, which they use as horizontal padding.
        setDialogStyle(dialogView, typedArray)
        setIconStyle(dialogView, typedArray)
        setTitleStyle(dialogView, typedArray)
        setMessageStyle(dialogView, typedArray)
        setButtonStyle(dialogView, typedArray)
        // Recycled only after every setter has read from it, so no setter may keep the array for
        // later use.
        typedArray.recycle()
        return decorView
    }

    /**
     * 设置Dialog的Style
     */
    private fun setDialogStyle(dialogView: View, typedArray: TypedArray) {
        // Falls back to the `widget_bottom_dialog_left_right_margin` dimension when the style does
        // not set the attribute.
        dialogPaddingLeftRight =
            typedArray.getDimensionPixelSize(
                R.styleable.KsDialogStyle_dialogPaddingLeftRight,
                WidgetResUtil.dimenPixelSize(
                    dialogView.context,
                    R.dimen.widget_bottom_dialog_left_right_margin
                )
            )
        val dialogPaddingBottom =
            typedArray.getDimensionPixelSize(R.styleable.KsDialogStyle_dialogPaddingBottom, 0)
        // The side and bottom margins come from the constructor, not from the style. They are only
        // applied when the view already has `MarginLayoutParams`, which are changed in place.
        dialogView.layoutParams?.let { layoutParams ->
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.leftMargin = marginLeftRight.toInt()
                lp.bottomMargin = marginBottom.toInt()
                lp.rightMargin = marginLeftRight.toInt()
            }
        }

        // Replaces any existing left, top and right padding with 0, leaving only the bottom
        // padding taken from the style.
        dialogView.setPadding(0, 0, 0, dialogPaddingBottom)
        // A new `GradientDrawable` replaces the inflated background, so its fill comes only from
        // `dialogBg` or the `dialog_background_color` fallback.
        dialogView.background = GradientDrawable().apply {
            setColor(
                typedArray.getColor(
                    R.styleable.KsDialogStyle_dialogBg,
                    WidgetResUtil.color(dialogView.context, R.color.dialog_background_color)
                )
            )
            // `cornerRadii` holds x,y pairs for top-left, top-right, bottom-right and bottom-left.
            // The first four values are therefore the top corners and the last four the bottom
            // corners; for example `radioTop` = 24f and `radioBottom` = 0f round only the top
            // edge.
            cornerRadii = floatArrayOf(
                radioTop,
                radioTop,
                radioTop,
                radioTop,
                radioBottom,
                radioBottom,
                radioBottom,
                radioBottom
            )
        }
    }

    /**
     * 设置Top Icon的Style
     */
    private fun setIconStyle(dialogView: View, typedArray: TypedArray) {
        // The icon is optional. Without it the step does nothing, and when it has no
        // `MarginLayoutParams` its top margin is left unchanged.
        val icon = dialogView.findViewById<ImageView>(R.id.icon)
        icon?.let {
            val layoutParams = icon.layoutParams
            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = typedArray.getDimensionPixelSize(R.styleable.KsDialogStyle_iconTopMargin, 0)
                // Assigning `layoutParams` again makes the changed top margin take effect.
                icon.layoutParams = this
            }
        }
    }

    /**
     * 设置Title的Style
     */
    private fun setTitleStyle(dialogView: View, typedArray: TypedArray) {
        val title = dialogView.findViewById<TextView>(R.id.title)
        title?.let {
            // Lets `ClickableSpan` links in the title text react to taps.
            it.movementMethod = LinkMovementMethod.getInstance()
            title.setTextColor(
                typedArray.getColor(
                    R.styleable.KsDialogStyle_titleColor,
                    WidgetResUtil.color(
                        it.context,
                        R.color.widget_bottom_dialog_title_color
                    )
                )
            )
            // 样式
            val contentFontStyle =
                typedArray.getResourceId(R.styleable.KsDialogStyle_titleFont, -1)
            // Passes -1 when `titleFont` is absent from the style.
            WidgetStyleUtil.applyFontStyle(contentFontStyle, title)

            // Uses the horizontal padding computed in `setDialogStyle`, so the title lines up with
            // the message.
            title.setPadding(dialogPaddingLeftRight, 0, dialogPaddingLeftRight, 0)

            val titleTopMargin =
                typedArray.getDimensionPixelSize(R.styleable.KsDialogStyle_titleTopMargin, 0)
            val lp = title.layoutParams
            (lp as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = titleTopMargin
                title.layoutParams = this
            }
        }
    }

    /**
     * 设置Message的Style
     */
    private fun setMessageStyle(dialogView: View, typedArray: TypedArray) {
        // The message step does nothing to the text when `R.id.content` is absent, but the
        // `content_layout` margin below still applies.
        val content = dialogView.findViewById<TextView>(R.id.content)
        content?.apply {
            setTextColor(
                typedArray.getColor(
                    R.styleable.KsDialogStyle_messageColor,
                    WidgetResUtil.color(
                        context,
                        R.color.dialog_content_color
                    )
                )
            )
            // 样式
            val contentFontStyle =
                typedArray.getResourceId(R.styleable.KsDialogStyle_messageFont, -1)
            WidgetStyleUtil.applyFontStyle(contentFontStyle, content)

            content.setPadding(
                dialogPaddingLeftRight, 0, dialogPaddingLeftRight, 0
            )
        }

        // The message top margin goes on the `content_layout` container rather than on the
        // `content` `TextView`.
        val layout = dialogView.findViewById<View>(R.id.content_layout)
        layout?.let {
            val messageTopMargin =
                typedArray.getDimensionPixelSize(R.styleable.KsDialogStyle_messageTopMargin, 0)
            val lp = layout.layoutParams
            (lp as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = messageTopMargin
                layout.layoutParams = this
            }
        }
    }

    /**
     * 设置Button的Style
     */
    private fun setButtonStyle(dialogView: View, typedArray: TypedArray) {
        val buttonLayout = dialogView.findViewById<LinearLayout>(R.id.button_layout)
        buttonLayout?.let {
            // Every inflated child is removed. The row is rebuilt only from the
            // `positiveButtonToken` and `negativeButtonToken` style resources, and it stays empty
            // when neither is set.
            it.removeAllViews()
            val positiveButton =
                typedArray.getResourceId(R.styleable.KsDialogStyle_positiveButtonToken, -1)
            val negativeButton =
                typedArray.getResourceId(R.styleable.KsDialogStyle_negativeButtonToken, -1)

            val layoutParams = it.layoutParams

            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // The top margin is changed in place on the existing params object without
                // assigning `layoutParams` again.
                topMargin =
                    typedArray.getDimensionPixelSize(R.styleable.KsDialogStyle_buttonLayoutTopMargin, 0)
            }

            // 线性布局的方向
            it.orientation =
                typedArray.getInt(R.styleable.KsDialogStyle_buttonLayoutOrientation, LinearLayout.HORIZONTAL)
            // 线性布局的间距
            val buttonGap = typedArray.getDimensionPixelSize(R.styleable.KsDialogStyle_buttonLayoutGap, 0)
            // 设置布局的 Padding
            val paddingLeftRight = typedArray.getDimensionPixelSize(
                R.styleable.KsDialogStyle_buttonLayoutPaddingLeftRight,
                WidgetResUtil.dimenPixelSize(
                    dialogView.context,
                    R.dimen.widget_bottom_dialog_left_right_margin,
                )
            )
            // Replaces any top and bottom padding on the row with 0.
            it.setPadding(paddingLeftRight, 0, paddingLeftRight, 0)

            // With both tokens set, negative is added first and positive second. A horizontal row
            // therefore shows negative on the left and positive on the right, and a vertical row
            // shows negative above positive.
            if (positiveButton != -1 && negativeButton != -1) {
                val negative = createButton(negativeButton, it.context).apply {
                    id = R.id.negative
                }
                (negative.layoutParams as LinearLayout.LayoutParams).apply {
                    weight = 1.0f
                    // With width 0 and weight 1 on both buttons, a horizontal row splits its width
                    // evenly. In a vertical row the width from the style is kept.
                    if (it.orientation == LinearLayout.HORIZONTAL) width = 0
                    it.addView(negative, this)
                }
                val positive = createButton(positiveButton, it.context).apply {
                    id = R.id.positive
                }
                (positive.layoutParams as LinearLayout.LayoutParams).apply {
                    weight = 1.0f
                    if (it.orientation == LinearLayout.HORIZONTAL) width = 0
                    // The gap is stored only on the positive button, as its left margin in a
                    // horizontal row or its bottom margin in a vertical row. Orientation values
                    // other than these two add no gap.
                    when (it.orientation) {
                        LinearLayout.HORIZONTAL -> {
                            leftMargin = buttonGap
                        }
                        LinearLayout.VERTICAL -> {
                            bottomMargin = buttonGap
                        }
                    }
                    it.addView(positive, this)
                }
            } else if (positiveButton != -1) {
                // A single button keeps the params from `createButton`: full width unless the
                // style says otherwise, and a default height of 64dp.
                createButton(positiveButton, it.context).apply {
                    id = R.id.positive
                    it.addView(this)
                }
            } else if (negativeButton != -1) {
                createButton(negativeButton, it.context).apply {
                    id = R.id.negative
                    it.addView(this)
                }
            } else {}
        }
    }

    /**
     * 创建底部按钮
     */
    private fun createButton(@StyleRes style: Int, context: Context): View =
        TextView(context).apply {
            // Reads the `KwaiFlatButton` attributes from the token style. The array is recycled at
            // the end of this `apply` block.
            val array = context.obtainStyledAttributes(
                style,
                R.styleable.KwaiFlatButton
            )
            gravity =
                array.getInt(R.styleable.KwaiFlatButton_android_gravity, Gravity.CENTER)
            // `getLayoutDimension` also accepts `match_parent` and `wrap_content`. Width defaults
            // to `MATCH_PARENT` and height to 64dp converted to pixels.
            val layoutWidth: Int =
                array.getLayoutDimension(
                    R.styleable.KwaiFlatButton_android_layout_width,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            val layoutHeight: Int =
                array.getLayoutDimension(
                    R.styleable.KwaiFlatButton_android_layout_height,
                    CommonUtil.dip2px(64.0f)
                )
            layoutParams = LinearLayout.LayoutParams(layoutWidth, layoutHeight)
            val textFontStyle = array.getResourceId(
                R.styleable.KwaiFlatButton_buttonTextFontToken,
                -1
            )
            WidgetStyleUtil.applyFontStyle(textFontStyle, this)
            //color
            val color = array.getColor(
                R.styleable.KwaiFlatButton_buttonTextColor,
                CommonUtil.color(android.R.color.transparent)
            )
            // Defaults to 0.5, so with no setting the pressed text, border and fill use the normal
            // colours faded by `colorWithAlpha` with 0.5.
            val pressAlpha =
                array.getFloat(R.styleable.KwaiFlatButton_buttonPressAlpha, 0.5f)
            // `ColorStateList` uses the first state set that matches. The pressed entry must come
            // before the empty set, which matches every state.
            setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf()
                    ), intArrayOf(
                        WidgetResUtil.colorWithAlpha(pressAlpha, color),
                        color
                    )
                )
            )
            //background
            val borderWidth =
                array.getDimensionPixelSize(R.styleable.KwaiFlatButton_buttonBorderWidth, 0)
            val borderColor = array.getColor(
                R.styleable.KwaiFlatButton_buttonBorderColor,
                CommonUtil.color(android.R.color.transparent)
            )

            val bgColor = array.getColor(
                R.styleable.KwaiFlatButton_buttonBgColor,
                CommonUtil.color(android.R.color.transparent)
            )
            val cornerRadius =
                array.getDimensionPixelSize(R.styleable.KwaiFlatButton_buttonCornerRadius, 0)
            // Normal background: stroke, fill and one corner radius on all four corners, all from
            // the token.
            val normalState = GradientDrawable().apply {
                setStroke(borderWidth, borderColor)
                setColor(bgColor)
                this.cornerRadius = cornerRadius.toFloat()
            }
            // Pressed background: same border width and radius as the normal one, with stroke and
            // fill colours passed through `colorWithAlpha` with `pressAlpha`.
            val pressState = GradientDrawable().apply {
                setStroke(
                    borderWidth, WidgetResUtil.colorWithAlpha(
                        pressAlpha,
                        borderColor
                    )
                )
                setColor(
                    WidgetResUtil.colorWithAlpha(
                        pressAlpha,
                        bgColor
                    )
                )
                this.cornerRadius = cornerRadius.toFloat()
            }
            // `StateListDrawable` also picks the first matching state, so the pressed state is
            // added before the catch-all empty state.
            background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), pressState)
                addState(intArrayOf(), normalState)
            }
            array.recycle()
        }
}
