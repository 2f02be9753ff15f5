/*
 * Builds the container's own bridge functions, each keyed by namespace and command. Most are
 * PageFunction instances that wrap a lambda. The lambda receives the calling web view and the raw
 * params string, returns null or a result object, and reports bad input by throwing YodaException
 * with a result code. Params are read either whole through Gson (parse) or one key at a time from
 * JSON (param). The dialog is the one asynchronous function: it answers through an Observable once
 * the dialog closes.
 */
package com.kwai.yoda.function

import android.webkit.ValueCallback
import com.google.gson.JsonObject
import com.kwai.yoda.bridge.YodaBaseWebView
import com.kwai.yoda.bridge.YodaException
import com.kwai.yoda.closePage
import com.kwai.yoda.event.WebViewEventCommunication
import com.kwai.yoda.hideLoading
import com.kwai.yoda.hideLoadingPage
import com.kwai.yoda.hideTransitionAnimation
import com.kwai.yoda.kernel.bridge.BaseBridgeFunction
import com.kwai.yoda.kernel.bridge.BridgeInvokeContext
import com.kwai.yoda.kernel.bridge.FunctionInfo
import com.kwai.yoda.kernel.container.YodaWebView
import com.kwai.yoda.model.DialogParams
import com.kwai.yoda.model.DialogResult
import com.kwai.yoda.model.LaunchModel
import com.kwai.yoda.model.LoadingParams
import com.kwai.yoda.model.PullDownTypeParams
import com.kwai.yoda.model.PullLoadingResultParams
import com.kwai.yoda.model.ToastParams
import com.kwai.yoda.openPage
import com.kwai.yoda.setPullDownBehavior
import com.kwai.yoda.setSlideBehavior
import com.kwai.yoda.showDialog
import com.kwai.yoda.showLoading
import com.kwai.yoda.showToast
import com.kwai.yoda.showTransitionAnimation
import com.kwai.yoda.util.GsonUtil
import io.reactivex.Observable
import org.json.JSONObject

/**
 * The container's own bridge functions: page actions (close, open, swipe back, pull down),
 * view components (toast, dialog, loading, transition animation) and events.
 */
object YodaFunctions {
    /** A function whose work runs on the main thread against its web view. */
    class PageFunction(
        private val namespace: String,
        private val command: String,
        private val block: (YodaBaseWebView, String?) -> Any?
    ) : BaseBridgeFunction() {
        override fun getNamespace(): String = namespace

        override fun getCommand(): String = command

        /**
         * Every block works on views, so the bridge is asked to run invoke on the main thread.
         */
        override fun shouldOnMainThread(): Boolean = true

        override fun invoke(webView: YodaWebView?, invokeContext: BridgeInvokeContext?): Any? {
            // A call without a YodaBaseWebView fails with the no-web-view code and never runs the
            // block.
            val view = webView as? YodaBaseWebView ?: throw YodaException(ERROR_NO_WEB_VIEW, "no web view")
            // Params are null when there is no invoke context; parse and param treat null as {}.
            return block(view, invokeContext?.params)
        }
    }

    /** ui.showDialog: answers when the dialog closes, with what closed it. */
    class ShowDialogFunction : BaseBridgeFunction() {
        override fun getNamespace(): String = NAMESPACE_UI

        override fun getCommand(): String = "showDialog"

        /**
         * The synchronous path yields null; the dialog's answer comes only from invokeObservable.
         */
        override fun invoke(webView: YodaWebView?, invokeContext: BridgeInvokeContext?): Any? = null

        /**
         * Subscribed on the main thread, so the dialog is built on the UI thread whatever thread
         * subscribes.
         */
        override fun invokeObservable(webView: YodaWebView?, invokeContext: BridgeInvokeContext): Observable<Any> =
            Observable.create<Any> { emitter ->
                val view = webView as? YodaBaseWebView
                // Emits an error instead of throwing, so the failure reaches the subscriber.
                if (view == null) {
                    emitter.onError(YodaException(ERROR_NO_WEB_VIEW, "no web view"))
                    // Returns here so showDialog is never reached without a view.
                    return@create
                }
                // If parse throws YodaException inside create, RxJava routes it to onError. The
                // callback fires when the dialog closes and emits one DialogResult, and onComplete
                // then ends the stream.
                view.showDialog(parse(invokeContext.params, DialogParams::class.java), ValueCallback<DialogResult> {
                    emitter.onNext(it)
                    emitter.onComplete()
                })
            }.subscribeOn(com.kwai.middleware.azeroth.scheduler.AzerothSchedulers.mainThread())
    }

    /**
     * Result codes sent to the page when there is no web view and when params are bad.
     */
    private const val ERROR_NO_WEB_VIEW = 125002
    private const val ERROR_PARAMS = 125007

    /**
     * Null or empty params parse as {}, so the model keeps its defaults. Malformed JSON becomes a
     * YodaException with ERROR_PARAMS and the parser's message.
     */
    private fun <T> parse(params: String?, type: Class<T>): T = try {
        GsonUtil.fromJson(params?.takeIf { it.isNotEmpty() } ?: "{}", type)
    } catch (e: Exception) {
        throw YodaException(ERROR_PARAMS, "Invalid params: ${e.message}")
    }

    /**
     * Unlike parse, this never throws: malformed JSON or a missing key gives "", which callers
     * treat as absent. optString turns non-string values into text, so {"nativeAutoHide":true}
     * gives "true".
     */
    private fun param(params: String?, key: String): String = try {
        JSONObject(params?.takeIf { it.isNotEmpty() } ?: "{}").optString(key)
    } catch (e: Exception) {
        ""
    }

    /**
     * Builds new instances on every call; registerDefaultFunctions registers them by namespace and
     * command.
     */
    fun all(): List<BaseBridgeFunction> = listOf(
        PageFunction(BaseBridgeFunction.NAMESPACE_WEB_VIEW, "close") { view, params ->
            view.closePage(param(params, "type").ifEmpty { "close" })
            // Answers with null; a missing or empty type has already become "close".
            null
        },
        PageFunction(BaseBridgeFunction.NAMESPACE_WEB_VIEW, "backOrClose") { view, _ ->
            view.closePage("backOrClose")
            null
        },
        PageFunction(BaseBridgeFunction.NAMESPACE_WEB_VIEW, "open") { view, params ->
            val url = param(params, "url")
            // Rejects a missing url before any page opens.
            if (url.isEmpty()) throw YodaException(ERROR_PARAMS, "url is empty")
            view.openPage(LaunchModel(url))
            null
        },
        PageFunction(BaseBridgeFunction.NAMESPACE_UI, "setSlideBack") { view, params ->
            view.setSlideBehavior(param(params, "behavior"))
            // A missing behavior reaches setSlideBehavior as an empty string, not null.
            null
        },
        PageFunction(BaseBridgeFunction.NAMESPACE_UI, "setPullDown") { view, params ->
            view.setPullDownBehavior(parse(params, PullDownTypeParams::class.java))
            null
        },
        PageFunction(BaseBridgeFunction.NAMESPACE_UI, "stopPullDown") { view, params ->
            view.managerProvider?.pageActionManager?.stopPullLoading(parse(params, PullLoadingResultParams::class.java))
            // If the view has no manager provider or page action manager, the call above does
            // nothing, and the page still gets null.
            null
        },
        PageFunction(BaseBridgeFunction.NAMESPACE_UI, "showToast") { view, params ->
            view.showToast(parse(params, ToastParams::class.java))
            null
        },
        PageFunction(BaseBridgeFunction.NAMESPACE_UI, "showLoading") { view, params ->
            view.showLoading(parse(params, LoadingParams::class.java))
            null
        },
        PageFunction(BaseBridgeFunction.NAMESPACE_UI, "hideLoading") { view, _ ->
            view.hideLoading()
            null
        },
        PageFunction(BaseBridgeFunction.NAMESPACE_UI, "hideLoadingPage") { view, _ ->
            JsonObject().apply { addProperty("status", view.hideLoadingPage()) }
        },
        PageFunction(BaseBridgeFunction.NAMESPACE_UI, "showTransitionAnimation") { view, params ->
            view.showTransitionAnimation(param(params, "url"), param(params, "filePath"),
                param(params, "nativeAutoHide").toBoolean())
            // nativeAutoHide counts only as the text "true", in any case, so a missing key or "1"
            // means false.
            null
        },
        PageFunction(BaseBridgeFunction.NAMESPACE_UI, "hideTransitionAnimation") { view, params ->
            view.hideTransitionAnimation(param(params, "url"), param(params, "filePath"),
                param(params, "hideReason").ifEmpty { "bridge" })
            // The hideReason above defaults to "bridge" when it is missing.
            null
        },
        ShowDialogFunction(),
        PageFunction(BaseBridgeFunction.NAMESPACE_EVENT, "dispatchEvent") { view, params ->
            val type = param(params, "type")
            // Events must have a type. Missing data is passed on as an empty string, which the
            // other pages receive as null.
            if (type.isEmpty()) throw YodaException(ERROR_PARAMS, "type is empty")
            // The calling view is the source, so its own page is skipped when the event is sent
            // on.
            WebViewEventCommunication.getInstance().processWebEvent(view, type, param(params, "data"))
            null
        },
        PageFunction(BaseBridgeFunction.NAMESPACE_TOOL, "getApiList") { view, _ ->
            val list: Set<FunctionInfo> = view.bridgeGuard.getAllAvailableFunction(emptyMap())
            // Queries with no extra info and answers with a map whose apiList key holds the info
            // set.
            mapOf("apiList" to list)
        }
    )
}
