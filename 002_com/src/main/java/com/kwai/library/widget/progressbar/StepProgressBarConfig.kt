/*
 * Holds shared defaults for the step progress bar, created once on the first get(): a step color
 * and a space width as resource IDs, plus a maximum step count. Each of these can be overridden by
 * a theme found for the step progress bar class.
 */
package com.kwai.library.widget.progressbar

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import com.kwai.library.widget.protocol.WidgetThemeManager
import com.velbeno.gifshow.util.CommonUtil

class StepProgressBarConfig private constructor() {
    private val mThemeId: Int

    @ColorRes
    var stepColor: Int = 0

    @DimenRes
    var spaceWidth: Int = 0

    /**
     * A plain count, not a resource ID, which stays 10 unless the theme supplies an integer.
     */
    var maxStepCount: Int = 0

    init {
        mThemeId = WidgetThemeManager.findThemeId(StepProgressBar::class.java.name)
        stepColor = R.color.widget_progress_bar_white
        spaceWidth = R.dimen.widget_progress_bar_15dp
        maxStepCount = 10
        // Theme values override the defaults above
        initConfigNormal()
    }

    private fun initConfigNormal() {
        if (mThemeId == -1) {
            return
        }
        // getResourceId keeps the default unless the themed attribute references a resource.
        val array = CommonUtil.context().obtainStyledAttributes(mThemeId, R.styleable.StepProgressBar)
        stepColor = array.getResourceId(R.styleable.StepProgressBar_spb_step_color, stepColor)
        spaceWidth = array.getResourceId(R.styleable.StepProgressBar_spb_step_space_width, spaceWidth)
        maxStepCount = array.getInt(R.styleable.StepProgressBar_spb_max_step_count, maxStepCount)
        array.recycle()
    }

    companion object {
        private var instance: StepProgressBarConfig? = null

        /**
         * Synchronized lazy creation. Nothing here clears the instance, so the theme is read only
         * once.
         */
        @Synchronized
        fun get(): StepProgressBarConfig {
            if (instance == null) {
                instance = StepProgressBarConfig()
            }
            return instance!!
        }
    }
}
