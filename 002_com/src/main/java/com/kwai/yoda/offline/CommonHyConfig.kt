/*
 * Gson-mapped common_hy_ids list, left null when the key is absent.
 */
package com.kwai.yoda.offline

import com.google.gson.annotations.SerializedName

/**
 * 通用 hy id 配置
 */
internal class CommonHyConfig {

    @JvmField
    @SerializedName("common_hy_ids")
    var commonHyIds: MutableList<String>? = null
}
