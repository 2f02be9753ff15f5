/*
 * Gson maps JSON keys via SerializedName; JSON without sub_type leaves subType at 0.
 */
package com.kwai.android.common.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A command message: its kind ([subType]) and the command's own JSON ([payload]).
 */
class CommandData : Serializable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("sub_type")
    var subType: Int = 0

    @SerializedName("payload")
    var payload: String? = null
}
