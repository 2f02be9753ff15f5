/*
 * String names for WebView load lifecycle events, passed to
 * SessionWebViewLoadModule.logWebViewLoadEvent. Each value also forms map keys such as
 * "created_time" and "webview_created". With source retention the annotation is only a
 * compile-time marker.
 */
package com.kwai.yoda.session.logger.webviewload

/**
 * webView加载过程事件
 */
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.TYPE
)
@Retention(AnnotationRetention.SOURCE)
annotation class WebViewLoadEvent {
    companion object{
        /**
         * BUILD_INTENT is in none of SessionWebViewLoadModule's lists, so it gets an absolute time
         * only, and if logged first it is reported as a wrong first event.
         */
        const val BUILD_INTENT: String = "build_intent"

        /**
         * page activity start
         */
        const val PAGE_START: String = "page_start"

        /**
         * page activity show
         */
        const val PAGE_SHOW: String = "page_show"

        const val ILLEGAL_URL: String = "illegal_url"

        /**
         * May be logged first, and its delta is measured from user_click, but it is outside the
         * order check.
         */
        const val PRE_CREATE: String = "pre_create"

        /**
         * This event and its _END partner get only absolute times; their gap has to be computed
         * from getTimeStamp.
         */
        const val PRE_CACHE_POOL: String = "pre_cache_pool"

        const val PRE_CACHE_POOL_END: String = "pre_cache_pool_end"

        /**
         * 注入 localJs
         */
        const val START_INJECT_LOCAL_JS: String = "start_inject_local_js"

        /**
         * 注入 localJs success
         */
        const val LOCAL_JS_INJECTED: String = "local_js_injected"

        /**
         * 注入cookie
         */
        const val START_COOKIE_INJECT: String = "start_cookie_inject"

        /**
         * 注入cookie success
         */
        const val COOKIE_INJECTED: String = "cookie_injected"

        /**
         * 注入bridge
         */
        const val START_INJECT_BRIDGE: String = "start_inject_bridge"

        /**
         * 注入bridge success
         */
        const val BRIDGE_INJECTED: String = "bridge_injected"

        /**
         * 返回到 WebView （前进，后退，Refresh）
         */
        const val BACK_OR_FORWARD: String = "back_or_forward"

        /**
         * Bridge Ready
         */
        const val BRIDGE_READY: String = "bridge_ready"

        /**
         * No delta is derived for this event; only its absolute time is kept.
         */
        const val LOAD_REQUEST: String = "load_request"

        const val H5_TRIGGER: String = "h5_trigger"

        /**
         * 创建加载页面
         */
        const val LOADING_SHOWN: String = "loading_shown"

        const val PROGRESS_SHOWN: String = "progress_shown"

        /**
         * 请求开始加载
         */
        const val START_LOAD: String = "start_load"

        /**
         * In the order check it sits between start_load and did_end_load, but unlike both it gets
         * no delta from created.
         */
        const val DID_START_LOAD: String = "did_start_load"

        /**
         * WebView 网页加载完成
         */
        const val DID_END_LOAD: String = "did_end_load"

        /**
         * 销毁加载页面
         */
        const val LOADING_HIDE: String = "loading_hide"

        /**
         * WebView 加载 Error
         */
        const val LOAD_ERROR: String = "load_error"

        /**
         * WebView 初始化结束
         */
        const val CREATED: String = "created"

        /**
         * 用户点击触发打开WebView
         */
        const val USER_CLICK: String = "user_click"

        /**
         * WebView 第一次绘制
         */
        const val FIRST_PAINT: String = "first_paint"

        /**
         * Like the other two paint events above it, this one is measured from created, giving
         * webview_first_content_paint.
         */
        const val FIRST_CONTENT_PAINT: String = "first_content_paint"

        /**
         * 第一次绘制非空
         */
        const val FIRST_NON_EMPTY_PAINT: String = "first_non_empty_paint"


        /**
         * Not in the created-relative list, so unlike the earlier paint events it gets only an
         * absolute time.
         */
        const val FIRST_MEANINGFUL_PAINT: String = "first_meaningful_paint"

        /**
         * Absolute time only; it plays no part in the order check.
         */
        const val BLANK: String = "blank"

        const val INTERACTIVE: String = "interactive"

        /**
         * 用户操作离开WebView，比如点击返回键
         */
        const val USER_CANCEL: String = "user_cancel"

        /**
         * 销毁 WebView 页面
         */
        const val DESTROY: String = "destroy"

        /**
         * 卸载 WebView 页面
         */
        const val UNLOAD: String = "unload"

        /**
         * Unlike LOAD_ERROR, this event gets no delta from created.
         */
        const val NETWORK_ERROR: String = "network_error"
    }
}
