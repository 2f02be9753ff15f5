/*
 * Source-retained annotation whose companion holds string result codes; the offline-package logger
 * stores them in resultType, compares against SUCCESS, and uses HEALTH_CHECK for the leading
 * summary item of a health-check batch.
 */
package com.kwai.yoda.logger

/**
 * SOURCE retention drops the annotation from compiled output, so it only marks code in source and
 * does no runtime checking.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ResultType {
  companion object {
    // 正常
    const val SUCCESS = "SUCCESS"

    // 参数错误
    const val PARAMETER_ERROR = "PARAMETER_ERROR"

    // 状态错误
    const val STATE_ERROR = "STATE_ERROR"

    // 用户取消
    const val USER_CANCEL = "USER_CANCEL"

    // 可用的
    const val AVAILABLE = "AVAILABLE"

    // 未找到
    const val NOT_FOUND = "NOT_FOUND"

    // 非法url请求
    const val ILLEGAL_URL = "ILLEGAL_URL"

    // 动作失败
    const val ACTION_ERROR = "ACTION_ERROR"

    // 无更新
    const val NO_CHANGE = "NO_CHANGE"

    // 下载失败
    const val DOWNLOAD_ERROR = "DOWNLOAD_ERROR"

    // 更新包出错
    const val PATCH_ERROR = "PATCH_ERROR"

    // 解压失败
    const val UNZIP_ERROR = "UNZIP_ERROR"

    // 网络错误
    const val NETWORK_ERROR = "NETWORK_ERROR"

    // 其他错误
    const val OTHER = "OTHER"

    // 超时
    const val TIME_OUT = "TIME_OUT"

    const val ERROR = "ERROR"

    // 拉取资源包错误
    const val FETCH_URL_ERROR = "FETCH_URL_ERROR"

    const val REMOVE = "REMOVE"

    const val CLEAN = "CLEAN"

    // 健康检查
    const val HEALTH_CHECK = "HEALTH_CHECK"
  }
}
