/*
 * Gathers package, app and system details from AllinSystemUtils into one multi-line text, with one
 * label:value line per item. Every call reads the values again, so the text shows the state at the
 * time of that call.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import android.content.Context;

import com.teltatra.sdk.allin.comp.tools_mock.common.Constants;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;

/**
 * @name DeviceInfoFunction
 * @description 设备信息
 */
public class DeviceInfoFunction extends BaseFunction {

    @Override
    public String invokeSync() {
        // The context is used only for the tablet check; every other getter here takes no context.
        Context context = AllinBaseManager.getInstance().getContext();
        StringBuilder sb = new StringBuilder();
        // Every line ends with a newline, including the last one, so the result always ends with a
        // line break. The version line shows the version code, and the language line passes false
        // to getAcceptLanguage.
        sb.append("应用包名:")
                .append(AllinSystemUtils.getPackageName())
                .append("\n")
                .append("应用版本:")
                .append(AllinSystemUtils.getVersionCode())
                .append("\n")
                .append("系统版本: Android")
                .append(AllinSystemUtils.getSystemVersion())
                .append("\n")
                .append("deviceID:")
                .append(AllinSystemUtils.getDeviceID())
                .append("\n")
                .append("UA:")
                .append(AllinSystemUtils.getUserAgent())
                .append("\n")
                .append("OAID:")
                .append(AllinSystemUtils.getOaid())
                .append("\n")
                .append("OAID_Backup:")
                .append(AllinSystemUtils.getOaidBackup())
                .append("\n")
                .append("语言:")
                .append(AllinSystemUtils.getAcceptLanguage(false))
                .append("\n")
                .append("DeviceModel:")
                .append(AllinSystemUtils.getDeviceModel())
                .append("\n")
                .append("设备名称:")
                .append(AllinSystemUtils.getDeviceName())
                .append("\n")
                .append("设备类型:")
                .append(AllinSystemUtils.getDeviceType())
                .append("\n")
                .append("是否为平板设备:")
                .append( AllinSystemUtils.isPad(context))
                .append("\n")
                .append("网络类型:")
                .append(AllinSystemUtils.getNetWorkType())
                .append("\n");

        return sb.toString();
    }

    @Override
    public String getFuncName() {
        return "设备信息";
    }

    @Override
    public int getFuncType() {
        return Constants.FUNC_DEVICE_INFO;
    }
}
