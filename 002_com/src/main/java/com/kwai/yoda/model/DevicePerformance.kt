/*
 * Gson-mapped holder of optional percent and score values.
 */
package com.kwai.yoda.model

import com.google.gson.annotations.SerializedName

class DevicePerformance(
    @SerializedName("percent")
    var percent: Int? = null,

    @SerializedName("score")
    var score: Float? = null)
