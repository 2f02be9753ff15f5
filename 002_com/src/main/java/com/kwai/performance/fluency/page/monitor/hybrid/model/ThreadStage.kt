/*
 * Groups the Stage trees recorded on one thread with free-form params for diagnosis; Gson
 * serializes the Map<String, Any> values by their runtime type.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import com.google.gson.annotations.SerializedName

class ThreadStage(@JvmField
                  @SerializedName("threadName") // 线程名
                  var threadName: String = "",
                  @JvmField
                  @SerializedName("stages") // 对应打点阶段
                  var stages: List<Stage>? = null,
                  @JvmField
                  @SerializedName("threadParams")// 记录一些desc的信息方便排查快速定位问题
                  var threadParams: Map<String, Any>? = null)
