/*
 * Holds the badge's default diameter, border, padding, text size and colours as resource ids,
 * shared through one lazily created instance. The private constructor leaves get() as the only way
 * to reach it. The lazy delegate's default synchronized mode creates the instance once, even with
 * concurrent first calls.
 */
package com.kwai.library.widget.textview

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

/**
 * The default look of [KwaiBadgeView] as resource ids, used where the layout sets none.
 */
class KwaiBadgeViewConfig private constructor() {

    @DimenRes
    val diameter: Int = R.dimen.widget_badge_diameter

    @DimenRes
    val borderWidth: Int = R.dimen.widget_badge_border_width

    @ColorRes
    val borderColor: Int = R.color.widget_badge_border_color

    @DimenRes
    val numberHorizontalPaddingBadge: Int = R.dimen.widget_badge_number_horizontal_padding

    @DimenRes
    val numberVerticalPaddingBadge: Int = R.dimen.widget_badge_number_vertical_padding

    @ColorRes
    val textColor: Int = R.color.widget_badge_text_color

    @ColorRes
    val badgeColor: Int = R.color.widget_badge_color

    @DimenRes
    val numberTextSize: Int = R.dimen.widget_badge_number_text_size

    companion object {
        private val instance by lazy { KwaiBadgeViewConfig() }

        fun get(): KwaiBadgeViewConfig = instance
    }
}
