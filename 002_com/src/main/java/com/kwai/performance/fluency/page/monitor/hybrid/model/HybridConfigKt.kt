/*
 * Extension that parses Network.api once into apiPaths and apiLogicType and marks the parse done
 * through hasParser.
 */
@file:JvmName("HybridConfigKt")

package com.kwai.performance.fluency.page.monitor.hybrid.model

/**
 * 获取列表类型接口，api只解析一次
 */
fun Network.getApiPath(): List<String> {
  // A null or empty api, or an earlier parse, returns the cached list; that list is empty if no
  // parse has run.
  if (api.isNullOrEmpty() || hasParser) return apiPaths
  try {
    // "||" is checked before "&&", so a string holding both splits on "||"; for example, "a||b"
    // gives OR with [a, b].
    api?.let { it ->
      if (it.contains("||")) {
        apiLogicType = ApiLogicType.OR
        // If the split or cast throws, the catch prints it and hasParser stays false, so the next
        // call parses again.
        apiPaths = it.split("||") as MutableList<String>
      } else if (it.contains("&&")) {
        apiLogicType = ApiLogicType.AND
        apiPaths = it.split("&&") as MutableList<String>
      } else {
        apiPaths = mutableListOf(it)
      }
      hasParser = true
    }
  } catch (e: Throwable) {
    e.printStackTrace()
  }

  return apiPaths
}
