/*
 * Debug-panel button that shows the SDK's remote option JSON as text, read from the data manager
 * each time the button runs.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import com.teltatra.sdk.allin.comp.tools_mock.common.Constants;
import com.teltatra.sdk.allin.core.data.AllinDataManager;

/**
 * @name OptionsFunction
 * @description 远程配置
 */
public class OptionsFunction extends BaseFunction {

    @Override
    public String getFuncName() {
        return "配置信息";
    }

    @Override
    public int getFuncType() {
        return Constants.FUNC_OPTIONS_INFO;
    }

    @Override
    public String invokeSync() {
        return String.valueOf(AllinDataManager.getInstance().getAllinOptionJSON());
    }
}
