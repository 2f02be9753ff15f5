/*
 * A toggle for interface monitoring whose label and message both follow switchEnable, which starts
 * true.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import com.teltatra.sdk.allin.comp.tools_mock.common.Constants;

/**
 * @name ApiMonitorFunction
 * @description 接口检测
 */
public class ApiMonitorFunction extends BaseFunction {

    public boolean switchEnable = true;

    @Override
    public String getFuncName() {
        return switchEnable ? "完成检测" : "开始检测";
    }

    /**
     * Does not flip the switch, so call it before changeSwitchEnable for its message to match the
     * tapped label.
     */
    @Override
    public String invokeSync() {
        String ret = switchEnable ? "本次检测已停止，可查看报告内容" : "已经开始重新检测";
        return ret;
    }

    public void changeSwitchEnable() {
        this.switchEnable = !this.switchEnable;
    }

    public boolean isSwitchEnable() {
        return this.switchEnable;
    }

    @Override
    public int getFuncType() {
        return Constants.FUNC_API_MONITOR;
    }
}
