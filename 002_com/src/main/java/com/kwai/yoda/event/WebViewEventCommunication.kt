/*
 * A process-wide singleton, reached through getInstance, that holds weak references to registered
 * web views and a set of native listeners. dispatchEventListener builds one JavaScript snippet
 * that raises a window CustomEvent, then evaluates it in each target on the UI thread. A page
 * event enters processWebEvent. It goes first to every listener on the caller's thread, then to
 * every other live web view, so the sender never receives its own event. Only registered views get
 * broadcasts.
 */
package com.kwai.yoda.event

import android.webkit.WebView
import com.kwai.middleware.azeroth.utils.Utils
import com.kwai.yoda.util.YodaLogUtil
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Events between pages and native code. Native code sends an event to one page, or to every
 * open page when no web view is named; a page's event reaches the native listeners and the
 * other open pages.
 */
class WebViewEventCommunication private constructor() {
    /**
     * Weak references let a view that is never unregistered be collected. Cleared entries stay in
     * the list until unregisterWebView prunes them.
     */
    private val webViews = CopyOnWriteArrayList<WeakReference<WebView>>()
    private val listeners = CopyOnWriteArraySet<YodaEventListener>()

    fun addYodaEventListener(listener: YodaEventListener?) {
        listener?.let { listeners.add(it) }
    }

    fun removeYodaEventListener(listener: YodaEventListener?) {
        listener?.let { listeners.remove(it) }
    }

    /** Called by a web view when it opens, so events reach its page. */
    fun registerWebView(webView: WebView) {
        // Compares by identity, so registering the same view twice keeps a single entry.
        if (webViews.none { it.get() === webView }) {
            webViews.add(WeakReference(webView))
        }
    }

    fun unregisterWebView(webView: WebView) {
        webViews.removeAll { it.get() == null || it.get() === webView }
    }

    /** Sends an event to the page of [webView], or to every open page when it is null. */
    fun dispatchEventListener(webView: WebView?, type: String, data: String?) {
        // The targets are fixed before posting, so a view registered after this call misses the
        // event.
        val targets = if (webView != null) listOf(webView) else webViews.mapNotNull { it.get() }
        val script = buildEventScript(type, data)
        YodaLogUtil.i(TAG, "dispatch event $type to ${targets.size} page(s)")
        // evaluateJavascript must be called on the UI thread.
        Utils.runOnUiThread {
            targets.forEach { it.evaluateJavascript(script, null) }
        }
    }

    /** An event a page sent: native listeners get it, and so do the other open pages. */
    fun processWebEvent(source: WebView?, type: String, data: String?) {
        listeners.forEach { it.processEvent(type, data) }
        webViews.mapNotNull { it.get() }.filter { it !== source }.forEach { dispatchEventListener(it, type, data) }
    }

    private fun buildEventScript(type: String, data: String?): String {
        // Null or empty data becomes the JS literal null.
        val detail = data?.takeIf { it.isNotEmpty() } ?: "null"
        val normalized = try {
            JSONObject(detail).toString()
        } catch (e: Exception) {
            if (detail.startsWith("[")) {
                try { JSONArray(detail).toString() } catch (e: Exception) { null }
            } else {
                null
            }
        }
        // Data that is valid JSON is inserted as is: an object or array (re-serialized), null,
        // true, false or a number. Anything else is quoted as a JS string. For example, {"a":1}
        // stays an object, 42 stays a number, and ok becomes "ok".
        val isJson = detail == "null" || normalized != null ||
            detail == "true" || detail == "false" || detail.toDoubleOrNull() != null
        val detailJs = if (isJson) normalized ?: detail else JSONObject.quote(detail)
        // The type is also quoted as a JS string literal.
        return "(function(){var e=new CustomEvent(${JSONObject.quote(type)},{detail:$detailJs});" +
            "window.dispatchEvent(e);})()"
    }

    companion object {
        private const val TAG = "WebViewEventCommunication"
        private val INSTANCE by lazy { WebViewEventCommunication() }

        @JvmStatic
        fun getInstance(): WebViewEventCommunication = INSTANCE
    }
}
