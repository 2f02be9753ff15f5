/*
 * Converts dp values to whole pixels using the display density from the Azeroth2 application
 * context.
 */
package com.kwai.yoda.kernel.util

import com.kwai.middleware.azeroth.Azeroth2

class YodaViewUtil {
    companion object {

        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        @JvmStatic
        fun dip2px(dpValue: Int): Int =
            dip2px(dpValue.toFloat())

        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        @JvmStatic
        fun dip2px(dpValue: Float): Int {
            val scale = Azeroth2.appContext.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds positive results: 10dp at density 2.75 gives 28.
            return (dpValue * scale + 0.5f).toInt()
        }
    }
}
