/*
 * A crash-test entry whose invokeSync does nothing and returns an empty string; it supplies only a
 * label and FUNC_TEST_CRASH.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import com.teltatra.sdk.allin.comp.tools_mock.common.Constants;

/**
 * @name TestCrashFunction
 * @description 测试崩溃
 */
public class TestCrashFunction extends BaseFunction {
    @Override
    public String getFuncName() {
        return "模拟崩溃";
    }

    @Override
    public int getFuncType() {
        return Constants.FUNC_TEST_CRASH;
    }

    @Override
    public String invokeSync() {
        return "";
    }
}
