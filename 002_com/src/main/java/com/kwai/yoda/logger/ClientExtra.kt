/*
 * Gson-serialized client info; userAgent is written as user_agent.
 */
package com.kwai.yoda.logger

import com.google.gson.annotations.SerializedName

class ClientExtra(
    @SerializedName("user_agent")
    var userAgent: String? = null
)
