package com.kwai.yoda.offline.model

import java.io.File

/**
 * Range 请求信息
 */
data class RangeInfo(
  val begin: Long,
  val end: Long,
  val fileLength: Long,
  val rangeLength: Long
) {

  fun getContentRange(): String {
    return "bytes $begin-$end/$fileLength"
  }

  companion object {

    /**
     * 解析 Range Header，返回 RangeInfo
     *
     * @param file 最终访问文件
     * @param rangeHeader 请求头中的 Range Header
     *
     * @return if range is valid, return rangeInfo, else return null
     */
    @JvmStatic
    fun fromRangeHeader(file: File, rangeHeader: String): RangeInfo? {

      // Only the first range is read. "bytes=100-" splits into ["100", ""], and the empty end
      // falls back to the last byte.
      val ranges = rangeHeader.substringAfter("bytes=").split("-")
      if (ranges.isEmpty()) {
        return null
      }

      // "bytes=-500" splits into ["", "500"] and asks for the last 500 bytes.
      val suffixLength = if (ranges.getOrNull(0).isNullOrEmpty()) ranges.getOrNull(1)?.toLongOrNull() else null
      var rangeStart = if (suffixLength != null) maxOf(file.length() - suffixLength, 0L)
      else ranges.getOrNull(0)?.toLongOrNull() ?: 0L
      // A start past the end of the file restarts at 0 instead of returning null.
      if (rangeStart > (file.length() - 1)) {
        rangeStart = 0
      }


      var rangeEnd = if (suffixLength != null) file.length() - 1
      else ranges.getOrNull(1)?.toLongOrNull() ?: file.length() - 1
      if (rangeEnd > (file.length() - 1)) {
        rangeEnd = file.length() - 1
      }

      // Both ends are inclusive: bytes=0-99 on a 500-byte file gives length 100 and "bytes
      // 0-99/500".
      return RangeInfo(
        begin = rangeStart,
        end = rangeEnd,
        fileLength = file.length(),
        rangeLength = rangeEnd - rangeStart + 1
      )
    }

  }

}
