/*
 * Debug-panel button that prints the channel info on one line, followed by the plugin array
 * pretty-printed with a two-space indent.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import com.teltatra.sdk.allin.comp.tools_mock.common.Constants;
import com.teltatra.sdk.allin.core.allin.AllinPluginInfo;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @name PluginListFunction
 * @description 插件列表
 */
public class PluginListFunction extends BaseFunction {

    @Override
    public String getFuncName() {
        return "插件列表";
    }

    @Override
    public int getFuncType() {
        return Constants.FUNC_PLUGIN_LIST;
    }

    @Override
    public String invokeSync() {
        // Both JSON errors and runtime errors are caught, so a bad plugin document becomes a
        // message in the log area instead of a crash.
        try {
            JSONArray plugins = AllinPluginInfo.getPluginInfoArray();
            return "channel:" + AllinPluginInfo.getChannelInfo() + "\n" + plugins.toString(2);
        } catch (JSONException | RuntimeException e) {
            return "插件信息读取失败:" + e.getMessage();
        }
    }
}
