/*
 * Text helpers: a null-or-empty test and exact fen-to-yuan conversion, e.g. 5 gives "0.05".
 */
package com.dh.framework.utils;

import java.math.BigDecimal;

/**
 * 文本工具
 */
public final class DHTextUtils {
    private DHTextUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * 分转元，例如 600 -> "6.00"
     */
    public static String priceFenToYuan(int fen) {
        return new BigDecimal(fen).movePointLeft(2).toPlainString();
    }
}
