/*
 * Gson-mapped bridge forbid rule: a params string plus a url map of string lists.
 */
package com.kwai.yoda.secure

import com.google.gson.annotations.SerializedName

class BridgeForbidConfig {
    @JvmField
    @SerializedName("params")
    var params: String? = null
    @JvmField
    @SerializedName("url")
    var urlList: Map<String, List<String>>? = null
}
