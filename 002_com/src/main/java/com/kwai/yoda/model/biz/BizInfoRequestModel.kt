/*
 * Gson-mapped version and bizId pair, exposed as plain Java fields through JvmField.
 */
package com.kwai.yoda.model.biz

import com.google.gson.annotations.SerializedName

/**
 * Yoda biz info request
 */
internal class BizInfoRequestModel {

    @JvmField
    @SerializedName("version")
    var version = 0

    @JvmField
    @SerializedName("bizId")
    var bizId = ""
}
