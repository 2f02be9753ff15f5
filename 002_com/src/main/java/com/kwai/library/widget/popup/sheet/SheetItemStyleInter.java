/*
 * Lets a sheet item supply its text color and clickability; the StyleConfig overload defaults to
 * the plain getter.
 */
package com.kwai.library.widget.popup.sheet;

/**
 * 条目文字颜色处理接口
 */
public interface SheetItemStyleInter {

    default int getItemTextColor(StyleConfig builder) {
        return getItemTextColor();
    }

    /**
     * 获取条目文字颜色
     */
    int getItemTextColor();

    boolean isEnableClick();
}
