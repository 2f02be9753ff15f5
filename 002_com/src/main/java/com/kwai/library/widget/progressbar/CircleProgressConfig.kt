/*
 * Holds app-wide default appearance settings for the circle progress bar view. The instance is
 * built once, on the first get(), and then shared. The constructor fills in built-in color and
 * dimension resource IDs, then lets a theme registered for the view's class name overwrite them.
 * The view reads these values only when it is inflated with XML attributes and one of them is
 * missing. Colors and sizes are kept as resource IDs rather than resolved values, so each view
 * resolves them against its own context.
 */
package com.kwai.library.widget.progressbar

import android.graphics.Paint
import androidx.annotation.DimenRes
import com.kwai.library.widget.protocol.WidgetThemeManager
import com.velbeno.gifshow.util.CommonUtil

class CircleProgressConfig private constructor() {
    /**
     * Style resource found for the view's class name. A value of -1 means no theme is registered,
     * so the built-in defaults stay.
     */
    private val mThemeId: Int

    var isInnerSector: Boolean = false
    var isOuterArc: Boolean = false
    var progressTextIsShow: Boolean = false

    var outerArcColor: Int = 0
    var unreachableColor: Int = 0
    var reachableColor: Int = 0
    var progressTextColor: Int = 0

    /**
     * The dimension fields hold resource IDs, not pixels. The view converts them with
     * WidgetResUtil when it reads them.
     */
    @DimenRes
    var outerDiameter: Int = 0
    @DimenRes
    var outerArcWidth: Int = 0
    @DimenRes
    var innerSectorRadius: Int = 0
    @DimenRes
    var progressArcPadding: Int = 0
    @DimenRes
    var progressArcWidth: Int = 0
    @DimenRes
    var progressTextSize: Int = 0
    /**
     * Stroke join and cap are stored as enum ordinals because the view indexes Paint.Join.values()
     * and Paint.Cap.values() with them. Any themed value must therefore be a valid ordinal, or
     * that indexing throws.
     */
    var progressArcPaintStrokeJoin: Int = 0
    var progressArcPaintStrokeCap: Int = 0

    init {
        mThemeId = WidgetThemeManager.findThemeId(KwaiCircleProgressBar::class.java.name)

        outerArcColor = R.color.widget_progress_bar_black_tran
        unreachableColor = R.color.widget_progress_bar_ffd3d3d5
        reachableColor = R.color.widget_progress_bar_ff5000
        progressTextColor = R.color.widget_progress_bar_ff5000
        outerDiameter = R.dimen.widget_progress_bar_38dp
        outerArcWidth = R.dimen.widget_progress_bar_5dp
        innerSectorRadius = R.dimen.widget_progress_bar_20dp
        progressArcPadding = R.dimen.widget_progress_bar_0dp
        progressArcWidth = R.dimen.widget_progress_bar_2_5dp
        progressTextSize = R.dimen.widget_progress_bar_10dp
        progressArcPaintStrokeJoin = Paint.Join.MITER.ordinal
        progressArcPaintStrokeCap = Paint.Cap.BUTT.ordinal

        // Theme values override the defaults above
        initConfigNormal()
    }

    /**
     * Reads the themed style through the application context. getResourceId keeps the current
     * default unless the theme attribute refers to a resource, so a theme must reference color and
     * dimension resources rather than give literal values.
     */
    private fun initConfigNormal() {
        if (mThemeId == -1) {
            return
        }
        val array = CommonUtil.context().obtainStyledAttributes(mThemeId, R.styleable.KwaiCircleProgressBar)
        // The try/finally recycles the TypedArray even if one of the reads throws.
        try {
            innerSectorRadius = array.getResourceId(R.styleable.KwaiCircleProgressBar_inner_sector_radius,
                    innerSectorRadius)
            outerArcWidth = array.getResourceId(R.styleable.KwaiCircleProgressBar_outer_arc_width, outerArcWidth)
            outerDiameter = array.getResourceId(R.styleable.KwaiCircleProgressBar_outer_diameter, outerDiameter)
            progressArcPadding = array.getResourceId(R.styleable.KwaiCircleProgressBar_kwai_circle_progress_arc_padding,
                    progressArcPadding)
            progressArcWidth = array.getResourceId(R.styleable.KwaiCircleProgressBar_kwai_circle_progress_arc_width,
                    progressArcWidth)
            progressTextSize = array.getResourceId(R.styleable.KwaiCircleProgressBar_kwai_circle_progress_text_size,
                    progressTextSize)

            outerArcColor = array.getResourceId(R.styleable.KwaiCircleProgressBar_outer_arc_color, outerArcColor)
            unreachableColor = array.getResourceId(R.styleable.KwaiCircleProgressBar_unreachable_color, unreachableColor)
            reachableColor = array.getResourceId(R.styleable.KwaiCircleProgressBar_reachable_color, reachableColor)
            progressTextColor = array.getResourceId(R.styleable.KwaiCircleProgressBar_kwai_circle_progress_text_color,
                    progressTextColor)

            isInnerSector = array.getBoolean(R.styleable.KwaiCircleProgressBar_is_inner_sector, isInnerSector)
            isOuterArc = array.getBoolean(R.styleable.KwaiCircleProgressBar_is_outer_arc, isOuterArc)
            progressTextIsShow = array.getBoolean(R.styleable.KwaiCircleProgressBar_kwai_circle_progress_text_is_show,
                    progressTextIsShow)
            progressArcPaintStrokeJoin =
                    array.getInt(R.styleable.KwaiCircleProgressBar_kwai_circle_progress_arc_paint_stroke_join,
                            progressArcPaintStrokeJoin)
            progressArcPaintStrokeCap =
                    array.getInt(R.styleable.KwaiCircleProgressBar_kwai_circle_progress_arc_paint_stroke_cap,
                            progressArcPaintStrokeCap)
        } finally {
            array.recycle()
        }
    }

    companion object {
        /**
         * Lazily created shared instance that nothing here clears. The theme lookup therefore runs
         * only on the first get(), and later changes to the public fields affect every view
         * inflated afterwards.
         */
        private var instance: CircleProgressConfig? = null

        /**
         * Synchronized so that two threads calling get() at the same time cannot each build an
         * instance.
         */
        @Synchronized
        fun get(): CircleProgressConfig {
            if (instance == null) {
                instance = CircleProgressConfig()
            }

            return instance!!
        }
    }
}
