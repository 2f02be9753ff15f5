/*
 * Timing node with a stage key, start and end timestamps, and optional child stages, forming a
 * tree that Gson serializes recursively.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import com.google.gson.annotations.SerializedName

class Stage(@JvmField
            @SerializedName("stage")
            var stage: String = "", // 阶段的唯一标识
            @JvmField
            @SerializedName("startTs")
            var startTs: Long = 0, // 阶段开始的时间戳
            @JvmField
            @SerializedName("endTs")
            var endTs: Long = 0, // 阶段结束的时间戳
            @JvmField
            @SerializedName("childStages")
            var childStages: List<Stage>? = null // 子阶段
)
