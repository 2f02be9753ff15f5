/*
 * Gson-mapped switch config for TrickyContextWrapper: an on/off flag plus the system service names
 * that must stay on the wrapped Context.
 */
package com.kwai.yoda.helper

import com.google.gson.annotations.SerializedName

data class TrickyContextConfig(
    // tricky context开关
    @SerializedName("enable")
    var enable: Boolean = false,

    /**
     * 命中黑名单的服务名仍通过原 Context 获取系统服务
     */
    @SerializedName("black_list")
    var blackList:List<String>? = null
)
