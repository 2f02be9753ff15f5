/*
 * Gson-mapped localStorage allow rule: exact keys, plus regexes matched against the whole key.
 */
package com.kwai.yoda.secure

import com.google.gson.annotations.SerializedName

class WhiteLocalStorageConfig {
    @JvmField
    @SerializedName("key")
    var key: List<String>? = null
    @JvmField
    @SerializedName("regex")
    var regex: List<String>? = null
}
