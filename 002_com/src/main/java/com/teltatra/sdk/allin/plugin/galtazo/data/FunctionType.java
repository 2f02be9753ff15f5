/*
 * Gives each function kind the int code used by GameJumpItemBean.function_type; getType returns
 * that code.
 */
package com.teltatra.sdk.allin.plugin.galtazo.data;

public enum FunctionType {

    /**
     * 直接跳转
     */
    DIRECT_JUMP(0),
    /**
     * 图片浏览
     */
    PHOTOS_JUMP(1),
    /**
     * 应用商店评分
     */
    APP_MARKET_JUMP(2),
    /**
     * 图片轮播跳转
     */
    CAROUSEL_JUMP(3),
    ;

    private final int functionType;

    FunctionType(int type) {
        functionType = type;
    }

    public int getType() {
        return functionType;
    }
}
