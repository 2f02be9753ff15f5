/*
 * Debug-panel button that dumps the current environment and each service host from the
 * AllinHostConstant singleton, one "label:value" line per entry, showing which servers the build
 * talks to.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import com.teltatra.sdk.allin.comp.tools_mock.common.Constants;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;

/**
 * @name ServerAddressFunction
 * @description 服务地址
 */
public class ServerAddressFunction extends BaseFunction {

    @Override
    public String getFuncName() {
        return "服务地址";
    }

    @Override
    public int getFuncType() {
        return Constants.FUNC_SERVER_ADDRESS;
    }

    @Override
    public String invokeSync() {
        AllinHostConstant host = AllinHostConstant.getINS();
        StringBuilder sb = new StringBuilder();
        // Seven lines in a fixed order, each ending in a newline, the last one included; a null
        // host prints as "null" because StringBuilder.append accepts null.
        sb.append("环境:").append(host.getCurrentEnv()).append("\n")
                .append("host:").append(host.getHost()).append("\n")
                .append("hostGame:").append(host.getHostGame()).append("\n")
                .append("hostApp:").append(host.getHostApp()).append("\n")
                .append("hostPassport:").append(host.getHostPassport()).append("\n")
                .append("hostPay:").append(host.getHostPay()).append("\n")
                .append("hostH5:").append(host.getHostH5()).append("\n");
        return sb.toString();
    }
}
