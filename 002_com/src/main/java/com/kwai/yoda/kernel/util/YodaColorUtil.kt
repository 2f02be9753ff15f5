/*
 * Formats and checks color strings: turns a color int into a zero-padded #AARRGGBB string, tests
 * for #RRGGBB or #AARRGGBB hex, and reorders #RRGGBBAA input into #AARRGGBB.
 */
package com.kwai.yoda.kernel.util

import android.graphics.Color
import com.kwai.yoda.kernel.debug.YodaLogcat
import java.util.regex.Pattern

class YodaColorUtil {
    companion object {
        /**
         * Converts a color int to a #AARRGGBB hex string
         *
         * @param color color int
         * @return hex color string
         */
        @JvmStatic
        fun toHexEncoding(color: Int): String {
            var aStr = Integer.toHexString(Color.alpha(color))
            var rStr = Integer.toHexString(Color.red(color))
            var gStr = Integer.toHexString(Color.green(color))
            var bStr = Integer.toHexString(Color.blue(color))
            // toHexString drops leading zeros, so a channel of 5 gives "5" and is padded to "05";
            // opaque red becomes #ffff0000, in lowercase.
            aStr = if (aStr.length == 1) "0$aStr" else aStr
            rStr = if (rStr.length == 1) "0$rStr" else rStr
            gStr = if (gStr.length == 1) "0$gStr" else gStr
            bStr = if (bStr.length == 1) "0$bStr" else bStr
            return StringBuilder().append("#").append(aStr).append(rStr)
                    .append(gStr).append(bStr).toString()
        }

        @JvmStatic
        fun matchColorString(color: String?): Boolean {
            // Null and empty return false; otherwise the whole string must be # plus exactly 6 or
            // 8 hex digits.
            return if (color.isNullOrEmpty()) {
                false
            } else Pattern.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$", color)
        }

        /**
         * 对兼容IOS 传入的 #RRGGBBAA 颜色格式进行转换
         *
         * @param colorStr 传入的rgba颜色值
         * @return 转换成argb格式的颜色值
         */
        @JvmStatic
        fun rgbaToArgb(colorStr: String?): String? {
            colorStr?.let {
                if (it.isEmpty()) return null

                // Only # plus exactly 8 hex digits is rotated: #11223344 becomes #44112233, moving
                // the last two digits to the front.
                if (Pattern.matches("^#([0-9a-fA-F]{8})", it)) {
                    return "#" + it.substring(7) + it.substring(1, 7)
                } else {
                    // Any other non-empty input, including 6-digit colors, is returned unchanged.
                    YodaLogcat.i("$it is not of rgba format,returned old value")
                    return it
                }
            }

            return null
        }
    }
}
