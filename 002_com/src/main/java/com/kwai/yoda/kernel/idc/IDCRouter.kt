package com.kwai.yoda.kernel.idc

/**
 * Reports how each request turned out, and answers which host a given main host and path should
 * load from.
 */
interface IDCRouter {
    /**
     * IDC路由协议，YodaWebKit实现类，请实现此方法逻辑。
     * 这里会暴露当前使用的域名、请求的协议、请求的状态码、异常这些参数。
     *
     * @param type 当前请求的类型
     * @param host 当前请求的域名
     * @param isHttps 是否是 Https 协议的请求
     * @param path 当前请求的 URL 的 path 值
     * @param httpCode 当前请求的 HTTP 状态码
     * @param resultCode 当前请求的内部状态码
     * @param e 当前请求出现的异常
     */
    fun switchHostWithMainHost(
        type: String?,
        host: String,
        isHttps: Boolean,
        path: String,
        httpCode: Int,
        resultCode: Int,
        e: Exception?
    )

    /**
     * 返回当前应该使用的 Host。
     *
     * @param mainHost 需要加载的原始 Host
     * @param path 需要加载的 URL.path 值
     *
     * @return 当前应该加载的 Host
     */
    fun getCurrentHostWithMainHost(mainHost: String?, path: String?): String
}
