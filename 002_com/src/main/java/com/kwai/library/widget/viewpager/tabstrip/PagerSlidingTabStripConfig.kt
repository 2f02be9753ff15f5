/*
 * Holds the tab strip's appearance settings in one lazily built, process-wide instance. Colors,
 * sizes and paddings are stored as resource ids, and the remaining settings are boolean flags.
 * Construction first fills in built-in color and dimension resource ids. Then, if a theme id is
 * found for the PagerSlidingTabStrip class, it overrides each value the theme's
 * PagerSlidingTabStrip attributes declare. Values are read once, on the first get(), and because
 * every caller shares the same instance, setting a field changes it for all readers.
 */
package com.kwai.library.widget.viewpager.tabstrip

import android.content.res.TypedArray

import com.kwai.library.widget.protocol.WidgetThemeManager
import com.kwai.library.widget.viewpager.R
import com.velbeno.gifshow.util.CommonUtil

class PagerSlidingTabStripConfig private constructor() {

    /**
     * The color and dimension fields hold resource ids, not resolved colors or pixel sizes, so
     * whoever reads them must resolve them through Resources.
     */
    var pstsIndicatorColor = 0 //指示器颜色
    var pstsUnderlineColor = 0 //下划线颜色
    var pstsDividerColor = 0 //分割线颜色
    /**
     * Stays 0 unless the theme sets it, because the init block gives it no default.
     */
    var pstsTabBackground = 0 //文案和分割线的背景
    var pstsIndicatorHeight = 0
    var pstsUnderlineHeight = 0
    var pstsDividerPadding = 0
    var pstsTabPaddingLeftRight = 0
    var pstsScrollOffset = 0
    var pstsShouldExpand = false //是否自动适配
    var pstsShouldOverScroll = false //是否过度滚动
    var pstsTextAllCaps = false
    var pstsIndicatorPadding = 0
    var pstsIndicatorWidth = 0
    var pstsIndicatorMarginBottom = 0
    var pstsIndicatorCorner = 0
    var pstsIndicatorWidthFitText = false//指示器是否为Text宽度。默认false
    var pstsAverageWidth = false //是否均分空间
    var pstsScrollSelectedTabToCenter = false//指定title居中

    var pstTabTextSize = 0//文案字号
    var pstTabTopPadding = 0//上边距
    var pstTabBottomPadding = 0//下边距

    /**
     * Declared above the init block so it already has its value when initConfigNormal runs. Kotlin
     * runs property initializers and init blocks in declaration order, so moving this below the
     * init block would leave it 0 there.
     */
    private val mThemeId = WidgetThemeManager.findThemeId(PagerSlidingTabStrip::class.java.name)

    init {
        //默认处理
        pstsIndicatorColor = R.color.indicator_color
        pstsUnderlineColor = R.color.underline_color
        pstsDividerColor = R.color.divider_color
        pstsIndicatorHeight = R.dimen.kwai_widget_tab_8dp
        pstsUnderlineHeight = R.dimen.kwai_widget_tab_2dp
        pstsDividerPadding = R.dimen.kwai_widget_tab_12dp
        pstsTabPaddingLeftRight = R.dimen.kwai_widget_tab_24dp
        pstsScrollOffset = R.dimen.kwai_widget_tab_52dp
        pstsIndicatorPadding = R.dimen.kwai_widget_tab_0dp
        pstsIndicatorWidth = R.dimen.kwai_widget_tab_0dp
        pstsIndicatorMarginBottom = R.dimen.kwai_widget_tab_0dp
        pstsIndicatorCorner = R.dimen.kwai_widget_tab_15dp
        pstTabTopPadding = R.dimen.kwai_widget_tab_0dp
        pstTabBottomPadding = R.dimen.kwai_widget_tab_0dp
        pstTabTextSize = R.dimen.kwai_widget_tab_12sp
        // This is the only boolean given a true default; every other flag starts false.
        pstsAverageWidth = true
        //用户自定义处理
        initConfigNormal()
    }

    private fun initConfigNormal() {
        // -1 means no theme id was found for the tab strip, so the built-in defaults stay
        // unchanged.
        if (mThemeId == -1) {
            return
        }
        // Reads the attributes from the style resource mThemeId through the app-wide context from
        // CommonUtil, not from any view's layout attributes.
        val array: TypedArray = CommonUtil.context().obtainStyledAttributes(mThemeId, R.styleable.PagerSlidingTabStrip)
        // When the theme leaves an attribute unset, getResourceId and getBoolean return the value
        // passed in, which is the current default. Each line therefore only overrides what the
        // theme declares.
        pstsIndicatorColor = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, pstsIndicatorColor)
        pstsDividerColor = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstsDividerColor, pstsDividerColor)
        pstsUnderlineColor = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, pstsUnderlineColor)
        pstsTabBackground = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, pstsTabBackground)
        pstsShouldExpand = array.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, pstsShouldExpand)
        pstsTextAllCaps = array.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, pstsTextAllCaps)
        pstsShouldOverScroll = array.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldOverScroll, pstsShouldOverScroll)
        pstsIndicatorWidthFitText = array.getBoolean(R.styleable.PagerSlidingTabStrip_pstsIndicatorWidthFitText, pstsIndicatorWidthFitText)
        pstsAverageWidth = array.getBoolean(R.styleable.PagerSlidingTabStrip_pstsAverageWidth, pstsAverageWidth)
        pstsScrollSelectedTabToCenter = array.getBoolean(R.styleable.PagerSlidingTabStrip_pstsScrollSelectedTabToCenter, pstsScrollSelectedTabToCenter)
        pstTabTextSize = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstTabTextSize, pstTabTextSize)
        pstsIndicatorHeight = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, pstsIndicatorHeight)
        pstsUnderlineHeight = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, pstsUnderlineHeight)
        pstsDividerPadding = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, pstsDividerPadding)
        pstsTabPaddingLeftRight = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, pstsTabPaddingLeftRight)
        pstsScrollOffset = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, pstsScrollOffset)
        pstsIndicatorPadding = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstsIndicatorPadding, pstsIndicatorPadding)
        pstsIndicatorWidth = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstsIndicatorWidth, pstsIndicatorWidth)
        pstsIndicatorMarginBottom = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstsIndicatorMarginBottom, pstsIndicatorMarginBottom)
        pstsIndicatorCorner = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstsIndicatorCorner, pstsIndicatorCorner)
        pstTabTopPadding = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstTabTopPadding, pstTabTopPadding)
        pstTabBottomPadding = array.getResourceId(R.styleable.PagerSlidingTabStrip_pstTabBottomPadding, pstTabBottomPadding)
        // Returns the TypedArray for reuse; it must not be read after this call.
        array.recycle()
    }

    companion object {
        /**
         * Stays null until the first get() builds the instance.
         */
        private var instance: PagerSlidingTabStripConfig? = null

        private var INSTANCE: PagerSlidingTabStripConfig
            get() {
                if (instance == null) {
                    instance = PagerSlidingTabStripConfig()
                }
                return instance!!
            }
            private set(config) {
                instance = config
            }

        /**
         * Synchronized so that two threads calling get() at the same time cannot each build an
         * instance. The INSTANCE getter itself takes no lock, so get() is the only guarded way in.
         */
        @Synchronized
        fun get(): PagerSlidingTabStripConfig {
            return INSTANCE
        }
    }

}
