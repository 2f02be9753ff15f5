package com.teltatra.sdk.allin.comp.tools_mock.func;

/**
 * @name BaseFunction
 * @description 调试面板上的一个功能按钮
 */
public abstract class BaseFunction {

    /**
     * 按钮上显示的名称
     */
    public abstract String getFuncName();

    /**
     * 执行功能, 返回显示在日志区的文本
     */
    public abstract String invokeSync();

    /**
     * 功能类型, 见 Constants.FUNC_*
     */
    public abstract int getFuncType();
}
