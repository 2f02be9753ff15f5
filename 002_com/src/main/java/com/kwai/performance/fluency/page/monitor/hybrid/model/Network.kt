/*
 * Network rule inside a Strategy: a hook type plus the raw api string, with transient fields that
 * cache its parse.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import com.google.gson.annotations.SerializedName

class Network {

  @SerializedName("hook_type")
  var hookType = 0

  @SerializedName("api")//  api=分组序列_全匹配URL||分组序列_全匹配URL
  // api=分组序列_全匹配URL||分组序列_全匹配URL||分组序列_全匹配URL
  // api=分组序列_全匹配URL&&分组序列_全匹配URL&&分组序列_全匹配URL
  var api: String? = ""

  /**
   * Gson skips transient fields, so these are filled only by getApiPath.
   */
  @Transient
  var apiLogicType = ApiLogicType.DEFAULT

  @Transient
  var apiPaths: MutableList<String> = mutableListOf()

  /**
   * Volatile makes a change to the parsed flag visible to other threads.
   */
  @Transient
  @Volatile
  var hasParser = false
}
