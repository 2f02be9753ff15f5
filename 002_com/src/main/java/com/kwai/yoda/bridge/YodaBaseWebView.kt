/*
 * Sets up a web view with JavaScript, DOM storage and third-party cookies on, a JS object that
 * pages call bridges through, and its own view and chrome clients. Every url change, from loadUrl,
 * a main-frame override or a page start, goes through urlInfo, whose callback points the cookie
 * jar and the bridge guard at the new url. A bridge call moves from the JS thread to the main
 * thread. It then passes the host check, the per-call forbid check and the function lookup, and
 * its answer goes to the page's callback as a result or an error code.
 */
package com.kwai.yoda.bridge

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.kwai.middleware.azeroth.scheduler.AzerothSchedulers
import com.kwai.middleware.skywalker.bus.MessageBus
import com.kwai.yoda.Yoda
import com.kwai.yoda.event.WebViewEventCommunication
import com.kwai.yoda.handleReceivedSslAction
import com.kwai.yoda.hideLoadingPage
import com.kwai.yoda.idc.IDCManager
import com.kwai.yoda.interfaces.PageActionManager
import com.kwai.yoda.interfaces.ViewComponentManager
import com.kwai.yoda.kernel.bridge.BridgeInvokeContext as KernelInvokeContext
import com.kwai.yoda.kernel.bridge.FunctionResult
import com.kwai.yoda.kernel.cookie.YodaCookie
import com.kwai.yoda.kernel.cookie.YodaWebCookie
import com.kwai.yoda.kernel.container.YodaWebView
import com.kwai.yoda.kernel.helper.GsonHelper
import com.kwai.yoda.kernel.idc.IDCLoadInfo
import com.kwai.yoda.model.ButtonParams
import com.kwai.yoda.model.LaunchModel
import com.kwai.yoda.model.PageStyleParams
import com.kwai.yoda.model.StatusBarParams
import com.kwai.yoda.offline.model.YodaResourceRequest
import com.kwai.yoda.openFileChooser
import com.kwai.yoda.request.YodaWebRequestProcessor
import com.kwai.yoda.secure.SecurityCheckManager
import com.kwai.yoda.secure.xss.XssManager
import com.kwai.yoda.session.ContainerSession
import com.kwai.yoda.session.logger.SessionLogger
import com.kwai.yoda.showErrorPage
import com.kwai.yoda.showNormalPage
import com.kwai.yoda.util.YodaLogUtil
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The container's web view: it tracks the page url (cookie and bridge hosts, data-centre
 * host), injects cookies, serves offline package files, logs the load of its session and lets
 * its page call the bridge functions its host may use.
 */
open class YodaBaseWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : YodaWebView(context, attrs) {

    /** The managers the page's container actions go to. */
    class ManagerProvider(
        var pageActionManager: PageActionManager? = null,
        var viewComponentManager: ViewComponentManager? = null,
        var statusBarManager: StatusBarManager? = null,
        var titleBarManager: TitleBarManager? = null
    )

    interface StatusBarManager {
        fun setStatusBar(params: StatusBarParams?)
    }

    interface TitleBarManager {
        fun setTitleBar(params: PageStyleParams?)
        fun setTopBarStyle(params: PageStyleParams?)
        fun setTitle(params: ButtonParams?)
        fun addTitleButton(params: ButtonParams?)
        fun removeTitleButton(params: ButtonParams?)
    }

    /** State the page changed at run time. */
    class RunTimeState {
        /** "default", "fixed" or "none" (full screen). */
        var statusBarPosition: String? = "default"
    }

    var managerProvider: ManagerProvider? = null

    private var launchModel: LaunchModel? = null

    private val runTimeState = RunTimeState()

    /**
     * One session per web view: sessionLogger is read through it, and destroy ends it.
     */
    val containerSession = ContainerSession()

    val sessionLogger: SessionLogger
        get() = containerSession.sessionLogger

    /** Offline packages this page may be served from. */
    var hyIds: List<String>? = null

    var isShowing: Boolean = false

    /** Extra info of the vendor kernel; the system web view has none. */
    val yodaKsWebView: KsWebViewInfo? = null

    var blankCheckResult: Array<Boolean?>? = null

    val bridgeGuard = NewYodaBridgeGuard(WeakReference(this))

    private val bridgeSecureInfo = BridgeSecureInfo()

    val webCookie = YodaWebCookie()

    val urlInfo = WebViewUrlInfo(object : WebViewUrlInfo.WebViewCallback {
        override fun onSetCookieUrl(cookieUrl: String, idcLoadInfo: IDCLoadInfo?) {
            // Re-targets the cookie jar on every new cookie url, then injects the main cookies for
            // it.
            webCookie.setCurrentUrl(cookieUrl, idcLoadInfo)
            webCookie.injectMainCookie()
        }

        override fun onSetBridgeUrl(bridgeUrl: String, idcLoadInfo: IDCLoadInfo?) {
            // Bridge permissions follow the bridge url, which comes through a callback separate
            // from the cookie url.
            bridgeGuard.setCurrentUrl(bridgeUrl, idcLoadInfo)
        }
    })

    /**
     * Lazy, so the offline file processor is built on the first intercepted request, not in the
     * constructor.
     */
    private val requestProcessor by lazy { YodaWebRequestProcessor(this) }

    /**
     * JavascriptInterface methods run off the main thread; this handler brings bridge calls back
     * to it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Info of the vendor kernel's web view. */
    class KsWebViewInfo(val webPerformanceJsonString: String?)

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        YodaCookie.setAcceptThirdPartyCookie(this)
        addJavascriptInterface(JsBridge(), JS_BRIDGE_NAME)
        webViewClient = YodaWebViewClient()
        webChromeClient = YodaWebChromeClient()
        sessionLogger.setYodaBaseWebView(this)
        sessionLogger.webViewLoadEvent("created")
        WebViewEventCommunication.getInstance().registerWebView(this)
        // Clears the container's first-view flag, so isColdStart stays true only until the first
        // view's constructor reaches this line.
        Yoda.get().onWebViewCreated()
    }

    fun getLaunchModel(): LaunchModel? = launchModel

    fun setLaunchModel(model: LaunchModel?) {
        launchModel = model
        hyIds = model?.hyIds
    }

    fun getRunTimeState(): RunTimeState = runTimeState

    override fun loadUrl(url: String) {
        if (isForbidden(url)) {
            showErrorPage(ERROR_URL_FORBIDDEN)
            return
        }
        // urlInfo learns the url before the kernel gets it, and the kernel loads urlInfo's real
        // load url, which may differ from the one given.
        urlInfo.updateUrl(url, "load")
        sessionLogger.setWebViewUrlInfo(url, null, urlInfo.getRealLoadUrl(url))
        sessionLogger.webViewLoadEvent("start_load")
        super.loadUrl(urlInfo.getRealLoadUrl(url))
    }

    /** Loads the page again, on the data-centre host that serves it now. */
    fun reloadWithIDC() {
        // Reloads the kept page url, or the view's current url when none is kept; with neither, it
        // does nothing.
        val url = urlInfo.mPageUrl.ifEmpty { url ?: return }
        showNormalPage()
        urlInfo.updateUrl(url, "reloadWithIDC")
        // Goes straight to super.loadUrl, so unlike loadUrl there is no forbid check and no
        // start_load event.
        super.loadUrl(urlInfo.getRealLoadUrl(url))
    }

    fun notifySampleChange(sampleData: String) {
        WebViewEventCommunication.getInstance().dispatchEventListener(this, "sample-change", sampleData)
    }

    /** A url the container will not load: an XSS attack or a black-listed url. */
    private fun isForbidden(url: String?): Boolean =
        XssManager.isXssUrl(url) || SecurityCheckManager.isUrlForbid(url)

    override fun destroy() {
        WebViewEventCommunication.getInstance().unregisterWebView(this)
        containerSession.endSession("destroy")
        webCookie.dispose()
        MessageBus.post(WebViewDestroyEvent(hashCode()))
        super.destroy()
    }

    /** Calls a bridge function for the page and answers it through its callback. */
    fun invokeBridge(namespace: String, command: String, params: String?, callbackId: String?) {
        // The forbid check uses the bridge url, falling back to the current url while no bridge
        // url is set.
        val url = urlInfo.mBridgeUrl.ifEmpty { urlInfo.mCurrentUrl }
        // The always-allowed bridges are open on every page that may call bridges at all.
        if (!bridgeGuard.isBridgeAvailable(namespace, command) &&
            !(bridgeGuard.isUrlBridgeEnable() && bridgeGuard.isImmunityBridge(namespace, command))) {
            // A refused call still answers the page's callback, with ERROR_NO_PERMISSION and the
            // bridge's name.
            callback(callbackId, FunctionResult.createErrorResult(ERROR_NO_PERMISSION, "$namespace.$command is not allowed on this page."))
            return
        }
        if (bridgeSecureInfo.isBridgeForbidden(namespace, command, params, url)) {
            callback(callbackId, FunctionResult.createErrorResult(ERROR_NO_PERMISSION, "$namespace.$command is forbidden."))
            return
        }
        val function = Yoda.get().yodaBridgeHandler.getFunction(this, namespace, command)
        if (function == null) {
            callback(callbackId, FunctionResult.createErrorResult(ERROR_FUNCTION_NOT_FOUND, "$namespace.$command does not exist."))
            return
        }
        // The context carries the raw params string and the callback id;
        // CheckAppInstalledFunction, for one, reads packageName from these params.
        val context = KernelInvokeContext(namespace, command, params, callbackId)
        // Results come back on the main thread, where WebView calls such as evaluateJavascript
        // must run.
        function.invokeObservable(this, context)
            .observeOn(AzerothSchedulers.mainThread())
            .subscribe({
                // A result that is already a FunctionResult goes as it is, and any other value,
                // such as CheckAppInstalledFunction's Result, is wrapped as success. Functions
                // whose needCallback() is false get no success answer, but their errors below are
                // still answered.
                if (function.needCallback()) callback(callbackId, it as? FunctionResult ?: FunctionResult.createSuccessResult(it))
            }, {
                // A YodaException gives its result code, and any other throwable gives
                // ERROR_FUNCTION_FAIL, each with the throwable's message.
                val code = (it as? YodaException)?.result ?: ERROR_FUNCTION_FAIL
                callback(callbackId, FunctionResult.createErrorResult(code, it.message))
            })
    }

    private fun callback(callbackId: String?, result: FunctionResult) {
        // Without a callback id there is nothing to call back, so nothing is evaluated.
        if (callbackId.isNullOrEmpty()) return
        val json = GsonHelper.toJson(result)
        // The window.name && guard makes this a no-op when the page has no callback function.
        // JSONObject.quote escapes the id into a JS string literal, so an id of a"b becomes
        // "a\"b".
        evaluateJavascript(
            "window.$JS_CALLBACK_NAME && window.$JS_CALLBACK_NAME(${JSONObject.quote(callbackId)}, $json)", null
        )
    }

    /** The object pages call bridge functions through. */
    inner class JsBridge {
        @JavascriptInterface
        fun invoke(namespace: String?, command: String?, params: String?, callbackId: String?) {
            if (namespace.isNullOrEmpty() || command.isNullOrEmpty()) return
            // Posting to the main looper keeps all bridge handling on one thread, whatever thread
            // the JavaScript call came from.
            mainHandler.post { invokeBridge(namespace, command, params, callbackId) }
        }
    }

    open inner class YodaWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            // Returning true keeps the web view from loading the url, so forbidden urls stay
            // unloaded even when followed from links.
            if (isForbidden(url)) return true
            // Only main-frame navigations update the url info; iframe loads leave it unchanged.
            if (request.isForMainFrame) urlInfo.updateUrl(url, "override")
            return false
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // The url is set again at page start, which also catches loads that never passed
            // through shouldOverrideUrlLoading, such as loadUrl calls.
            urlInfo.updateUrl(url, "page_started")
            sessionLogger.webViewLoadEvent("did_start_load")
        }

        override fun onPageFinished(view: WebView, url: String) {
            isShowing = true
            sessionLogger.webViewLoadEvent("did_end_load")
            this@YodaBaseWebView.hideLoadingPage()
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: android.webkit.WebResourceError) {
            // Errors of sub-resources are ignored; only a main-frame error logs, switches the host
            // and shows the error page.
            if (request.isForMainFrame) {
                sessionLogger.webViewLoadEvent("load_error")
                // The data-centre router moves the page's host to another line for the retry.
                IDCManager.switchHostWithMainHost(urlInfo.mPageUrl, request.url.toString(), "load_error", error.errorCode)
                showErrorPage(error.errorCode)
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Anything but an explicit true, including null, cancels the load on the certificate
            // error.
            if (this@YodaBaseWebView.handleReceivedSslAction(handler, error) != true) {
                handler.cancel()
            }
        }

        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            val url = request.url.toString()
            // Sub-resource requests get cookies for their own url before the offline lookup;
            // main-frame cookies come through urlInfo's callback.
            if (!request.isForMainFrame) webCookie.injectResourceCookie(url)
            // A null response lets the web view fetch from the network, and null is also what
            // comes back when the offline lookup throws.
            return try {
                requestProcessor.buildResourceResponseFromFile(YodaResourceRequest(request), this@YodaBaseWebView)
            } catch (e: Exception) {
                YodaLogUtil.e(TAG, e)
                null
            }
        }
    }

    open inner class YodaWebChromeClient : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            val acceptType = fileChooserParams.acceptTypes?.firstOrNull()?.takeIf { it.isNotEmpty() } ?: "*/*"
            this@YodaBaseWebView.openFileChooser(acceptType, fileChooserParams.isCaptureEnabled, filePathCallback, null)
            // Returning true tells the web view the chooser is handled, so filePathCallback has to
            // be answered later.
            return true
        }
    }

    companion object {
        private const val TAG = "YodaBaseWebView"
        /**
         * The JS names pages and this class share: pages call window.__yodaBridge__.invoke and
         * receive answers through window.__yodaBridgeCallback__(id, result).
         */
        const val JS_BRIDGE_NAME = "__yodaBridge__"
        const val JS_CALLBACK_NAME = "__yodaBridgeCallback__"
        const val ERROR_FUNCTION_NOT_FOUND = 125004
        const val ERROR_NO_PERMISSION = 125011
        const val ERROR_FUNCTION_FAIL = 125010
        const val ERROR_URL_FORBIDDEN = 125003
    }
}
