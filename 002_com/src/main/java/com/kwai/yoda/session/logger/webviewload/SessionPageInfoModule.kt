/*
 * Collects the load telemetry for one web view page as a single mutable record, which Gson turns
 * into JSON under each field's @SerializedName key. Callers fill in fields as loading goes on.
 * Counters use atomic types and the error lists use copy-on-write or synchronized collections, so
 * updates can come from several threads. blankCheckResult works out the 1s/2s/3s blank-screen
 * flags from load timing, the two add methods cap the attached file lists at five entries, and
 * getPageSecurityInfo creates the security section the first time it is asked for. Because Gson
 * omits nulls by default, the many nullable fields stay out of the JSON until something assigns
 * them.
 */
package com.kwai.yoda.session.logger.webviewload

import android.os.Build

import com.google.gson.annotations.SerializedName
import com.kwai.yoda.Yoda
import com.kwai.yoda.kernel.idc.IDCLoadInfo
import com.kwai.yoda.offline.log.WebOfflineMatchDimension
import com.kwai.yoda.session.logger.sample.SessionSampleInfo

import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class SessionPageInfoModule {
    @SerializedName("host_info")
    var hostInfo: List<HostInfoItem>? = null

    @SerializedName("event_name")
    var mLoadEventName: String? = null

    @SerializedName("load_url_mode")
    var loadUrlMode: String? = null

    @Transient
    var pageHost: String? = null

    @SerializedName("forward_url")
    var forwardUrl: String? = null

    @SerializedName("load_url")
    var loadUrl: String? = null

    @SerializedName("open_url")
    var openUrl: String? = null

    @SerializedName("origin_load_url")
    var originLoadUrl: String? = null

    @SerializedName("shell_type")
    var shellType: String = "webview"

    @SerializedName("first_load")
    var firstLoad: Boolean = true

    @SerializedName("is_cold_start")
    var coldStart: Boolean = false

    /**
     * This is read from the global config once, when the record is built, so later config changes
     * do not reach an existing record. It is null when either the config or its cold-start info is
     * null.
     */
    @SerializedName("app_cold_start_info")
    var appColdStartInfo: AppColdStartInfo? = Yoda.get().config?.appColdStartInfo

    /**
     * Starts at -1 rather than null, so the key is always written even if no real status is ever
     * set.
     */
    @SerializedName("status")
    var status: Int? = -1

    /**
     * Maps each key to its own counter. The synchronized wrapper guards puts and gets, and the
     * AtomicInteger values can be incremented without a lock. Iterating the map, as serialization
     * does, still depends on no concurrent structural change.
     */
    @SerializedName("cache_type")
    var cacheType: MutableMap<String, AtomicInteger> = Collections.synchronizedMap(mutableMapOf<String, AtomicInteger>())

    @SerializedName("first_create_webview")
    var firstCreateWebView = false

    @SerializedName("action_msg")
    var actionMsg: String? = null

    @SerializedName("download_file_list")
    var downloadFileList: MutableList<DownloadFileInfo>? = null

    @SerializedName("choose_file_list")
    var chooseFileList: MutableList<ChooseFileInfo>? = null

    @SerializedName("error_code")
    var errorCode: Int? = null

    @SerializedName("error_msg")
    var errorMsg: String? = null

    @SerializedName("end_action")
    var endAction: String? = null

    @JvmField
    @SerializedName("report_error_msg")
    var reportErrorMsg: String? = null

    @JvmField
    @SerializedName("title")
    var title: String? = null

    @JvmField
    @SerializedName("is_low_disk_mode")
    var isLowDiskMode: Boolean = false

    @SerializedName("h5_error_msg_cnt")
    var h5ErrorInfoCount: Int? = null

    /**
     * With a copy-on-write list, serialization can iterate while other threads append. Each
     * iteration sees a snapshot taken when it starts.
     */
    @SerializedName("h5_error_msg")
    var h5ErrorInfoList: MutableList<Any> = CopyOnWriteArrayList<Any>()

    @SerializedName("http_error_info")
    var httpErrorInfo: MutableList<HttpErrorItem> = CopyOnWriteArrayList<HttpErrorItem>()

    @SerializedName("debug_info")
    var debugInfo: DebugInfo = DebugInfo()

    @JvmField
    @SerializedName("bridge_invoke_count")
    var bridgeCount: AtomicInteger = AtomicInteger(0)

    @JvmField
    @SerializedName("bridge_time_cost")
    var bridgeCost: AtomicLong = AtomicLong(0)

    @JvmField
    @SerializedName("bridge_error_count")
    var bridgeErrorCount: AtomicInteger = AtomicInteger(0)

    @JvmField
    @SerializedName("bridge_not_exist_count")
    var bridgeNotExistCount: AtomicInteger = AtomicInteger(0)

    @JvmField
    @SerializedName("bridge_secure_count")
    var bridgeSecureCount: AtomicInteger = AtomicInteger(0)

    @JvmField
    @SerializedName("bridge_webview_null_count")
    var bridgeWebViewNullCount: AtomicInteger = AtomicInteger(0)

    @JvmField
    @SerializedName("bridge_callback_not_match_count")
    var bridgeCallbackNotMatchCount: AtomicInteger = AtomicInteger(0)

    @SerializedName("webview_id")
    var webViewId: String? = null

    @SerializedName("webview_type")
    var webViewType: String? = null

    //是否已经加载过第一个链接
    @SerializedName("url_first_load")
    var urlFirstLoad = false

    @SerializedName("load_rate")
    var loadRate: Float? = null

    //网页是否出现了白屏
    @SerializedName("is_blank_1s")
    var blank1s: Boolean? = null

    @SerializedName("is_blank_2s")
    var blank2s: Boolean? = null

    @SerializedName("is_blank_3s")
    var blank3s: Boolean? = null

    @SerializedName("action_source")
    var actionSource: String? = null

    @SerializedName("result_type")
    var resultType: String? = null

    @SerializedName("end_load_webview_foreground")
    var endLoadWebViewForeground: Boolean? = null

    @SerializedName("end_load_ever_webview_Background")
    var endLoadEverWebViewBackground: Boolean? = null

    @SerializedName("ks_sdk_version")
    var ksSdkVersion: String? = null

    @JvmField
    @SerializedName("tk_loading_info")
    var tkLoadingInfo: TkLoadingInfo? = null

    @SerializedName("sdk_init_info")
    var sdkInitInfo: SdkInitInfo? = null

    @SerializedName("show_user_error")
    var showUserError: Boolean? = null

    @SerializedName("injected_js")
    var injectJS: Boolean? = null

    @SerializedName("cookie_secure")
    var cookieSecured: Boolean? = null

    @SerializedName("app_foreground")
    var appForeground: Boolean? = null

    @SerializedName("webview_foreground")
    var webViewForeground: Boolean? = null

    @SerializedName("error_user_action")
    var errorUserAction: String? = null

    @SerializedName("error_app_foreground")
    var errorAppForeground: Boolean? = null

    @SerializedName("error_webview_foreground")
    var errorWebViewForeground: Boolean? = null

    @SerializedName("pre_init_spring_yoda")
    var preInitYoda: Boolean? = null

    @SerializedName("network_score")
    var networkScore: Int? = null

    @SerializedName("webview_load_cnt")
    var webViewLoadCount: Int? = null

    @SerializedName("webview_init_info")
    var webViewInitInfo: WebViewInitInfo? = null

    @SerializedName("hy_match_info")
    var hyMatchInfo: List<WebOfflineMatchDimension>? = null

    @SerializedName("hy_match_fail_info")
    var hyMatchFailInfo: MutableMap<String, Int>? = null

    @SerializedName("hy_all_request_count")
    var hyRequestCount: AtomicInteger = AtomicInteger(0)

    @SerializedName("hy_all_match_count")
    var hyMatchCount: Int = 0

    @SerializedName("hy_all_cache_count")
    var hyCacheCount: AtomicInteger = AtomicInteger(0)

    @SerializedName("hy_common_match_count")
    var hyCommonMatchCount: Int = 0

    @SerializedName("hy_ids")
    var hyIds: List<String>? = null

    @SerializedName("important_miss")
    var cookieImportantMiss: List<String>? = null

    @SerializedName("native_miss")
    var cookieNativeMiss: MutableList<String>? = null

    @SerializedName("refer_session_info")
    var referSessionInfo: ReferSessionInfo? = null

    @SerializedName("dom_performance")
    var domPerformance: String? = null

    @JvmField
    @SerializedName("growth_intercept_info")
    var growthInterceptInfo: GrowthInterceptInfo? = null

    @SerializedName("dup_keys")
    var cookieDupKeys: Set<String>? = null

    @SerializedName("gap_keys")
    var cookieGapKeys: Set<String>? = null

    @SerializedName("entry_keys")
    var cookieEntryKeys: Set<String>? = null

    @SerializedName("modified_keys")
    var cookieModifiedKeys: Set<String>? = null

    @SerializedName("override_url_intercepted")
    var overrideUrlIntercepted: Boolean? = null

    @SerializedName("idc_switch_info")
    var idcSwitchInfo: IDCLoadInfo? = null

    @SerializedName("biz_id")
    var bizId: String? = null

    @SerializedName("direct_open")
    var directOpenInfo: DirectOpenInfo? = null

    //全屏白屏检测
    @SerializedName("ks_support_blank")
    var ksSupportBlank: Boolean? = null

    @SerializedName("http_request_list")
    var httpRequestList: MutableList<String>? = null

    @SerializedName("shell_name")
    var shellName: String? = null

    @SerializedName("first_lcp")
    var firstLcp: LCPDetail? = null

    @SerializedName("last_lcp")
    var lastLcp: LCPDetail? = null

    @SerializedName("last_cls")
    var lastCls: CLSDetail? = null

    @SerializedName("process_error_trace")
    var processErrorTrace: String? = null

    @SerializedName("webview_version")
    var webViewVersion: String? = null

    @SerializedName("pool_cached")
    var poolCached: Boolean? = null

    @SerializedName("pool_reused")
    var poolReUsed: Boolean? = null

    @SerializedName("pool_create_fail_reason")
    var poolCreateFailReason: String? = null

    @SerializedName("pool_enabled")
    var poolEnabled: Boolean? = null

    @SerializedName("security_info")
    var securityInfo: SecurityInfo? = null

    @SerializedName("x_cache_info")
    var xcacheInfo: XCacheInfo = XCacheInfo()

    /**
     * On releases below API 21 (LOLLIPOP) this is preset to "system" when the record is built. On
     * newer releases it stays null, and so is omitted, until assigned.
     */
    @SerializedName("main_frame")
    var mainFrame: String? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) "system" else null

    @SerializedName("sample")
    var sessionSampleInfo: SessionSampleInfo = SessionSampleInfo()

    @JvmField
    @SerializedName("resource_request_cnt")
    var resourceRequestCount: AtomicInteger = AtomicInteger(0)

    @JvmField
    @SerializedName("api_request_cnt")
    var apiRequestCount: AtomicInteger = AtomicInteger(0)

    @JvmField
    @SerializedName("support_br")
    var supportBr: Boolean? = null

    @JvmField
    @SerializedName("extra_info")
    var extraInfo: ExtraInfo = ExtraInfo()

    @SerializedName("fid")
    var fid: Long? = null

    @JvmField
    @SerializedName("activity_life_info")
    var activityLifeInfo: ActivityLifeInfo = ActivityLifeInfo()

    //根据开始加载与首帧时间推算1s/2s/3s白屏结果, 无开始加载时间时使用截图检测结果
    fun blankCheckResult(timeStampMap: Map<String, Long>, captureBlankCheck: Array<Boolean?>?) {
        // Once all three flags are non-null the result is final and later calls change nothing. If
        // a call stored any null, a later call recomputes all three.
        if (blank1s != null && blank2s != null && blank3s != null) {
            return
        }
        // Screenshot results are used only when there is no start time and the array holds exactly
        // three entries. With no start time and any other array, the flags stay as they were.
        val pageStart = timeStampMap["start_load_time"] ?: run {
            if (captureBlankCheck?.size == 3) {
                setBlankResult(captureBlankCheck[0], captureBlankCheck[1], captureBlankCheck[2])
            }
            return
        }

        // Only an explicit false stops the check; null is treated the same as supported.
        if (ksSupportBlank == false) {
            return
        }

        val firstPaint = timeStampMap["first_paint_time"]
        // Once a first paint is known, any threshold not crossed is definitely false. Without one,
        // those flags stay null, because the page could still turn out blank later.
        val blankDefaultValue = if (firstPaint == null) null else false
        // Without a first paint, the time elapsed so far (now minus start) is measured instead, so
        // the result depends on when this is called.
        val timeDiff = (firstPaint ?: System.currentTimeMillis()) - pageStart
        // Example: start 10000 and first paint 12500 give 2500, which yields true, true, false.
        // With no paint and now at 11500, the diff is 1500, which yields true, null, null.
        when {
            timeDiff > 3L * 1000 -> setBlankResult(true, true, true)
            timeDiff > 2L * 1000 -> setBlankResult(true, true, blankDefaultValue)
            timeDiff > 1L * 1000 -> setBlankResult(true, blankDefaultValue, blankDefaultValue)
            else -> setBlankResult(blankDefaultValue, blankDefaultValue, blankDefaultValue)
        }
    }

    /**
     * Overwrites all three flags on every call, including with nulls, which is what lets
     * blankCheckResult run again later.
     */
    private fun setBlankResult(blank1s: Boolean? = null, blank2s: Boolean? = null, blank3s: Boolean? = null) {
        this.blank1s = blank1s
        this.blank2s = blank2s
        this.blank3s = blank3s
    }

    /**
     * Creates the list on the first call, so the first file is recorded even when no list existed
     * yet.
     */
    fun addDownLoadFile(downloadFileInfo: DownloadFileInfo) {
        if (downloadFileList == null) {
            downloadFileList = mutableListOf()
        }
        // Caps the list at five entries; later files are dropped without notice.
        if ((downloadFileList?.size ?: 0) >= 5) {
            return
        }
        downloadFileList?.add(downloadFileInfo)
    }

    fun addChooseFile(chooseFileInfo: ChooseFileInfo) {
        // Uses the same cap of five. This method never creates the list, so through the safe call
        // nothing is recorded while chooseFileList is null.
        if ((chooseFileList?.size ?: 0) >= 5) {
            return
        }
        chooseFileList?.add(chooseFileInfo)
    }

    fun getPageSecurityInfo(): SecurityInfo {
        // Reads the property once into a local, so the null check and the return see the same
        // reference.
        val finalSecurityInfo = securityInfo
        if (finalSecurityInfo != null) {
            return finalSecurityInfo
        }
        // Builds an empty section and stores it, so every later call returns this same instance
        // and its contents reach the serialized record.
        val securityInfo = SecurityInfo()
        this.securityInfo = securityInfo
        return securityInfo
    }
}
