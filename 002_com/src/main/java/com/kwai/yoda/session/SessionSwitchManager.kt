/*
 * Holds the remote switch values that control session logging: sample rates, cookie reporting, the
 * trace list for WebView load events, and a log allow-list. Each value is read from
 * Azeroth2.switch when the object is built, and a default is used when the switch service is null
 * or the value is missing. addObserver then registers a listener per key, and each listener
 * overwrites its field when the remote value changes. When the sample-rate config changes and a
 * separate update flag is on, every live session gets its rate recomputed, and the new sample data
 * is pushed to that session's WebView page.
 */
package com.kwai.yoda.session

import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.kwitch.IKwaiSwitchValueChangeListener
import com.kwai.yoda.helper.YodaSwitchHelper
import com.kwai.yoda.session.logger.sample.LoggerSampleRate
import com.kwai.yoda.session.logger.sample.SampleTool
import com.kwai.yoda.util.GsonUtil
import com.kwai.yoda.util.YodaLogUtil
import java.lang.reflect.Type

class SessionSwitchManager {
    companion object {
        const val TAG = "SessionSwitchManager"
        private const val YODA_HYBIRD_BATCH_EVENT_RATE = "yoda_hybird_batch_event_rate"

        private const val YODA_WEB_VIEW_ALL_CHAIN_LOG_COOKIE_SWITCH = "yoda_webview_all_chain_log_cookie_switch"

        private const val YODA_WEB_VIEW_ALL_CHAIN_LOG_LOAD_TRACE_LIST = "yoda_webview_all_chain_log_load_trace_list"

        private const val YODA_KS_WEBVIEW_LOG_ALLOW_WHITE_LIST = "yoda_ks_webview_log_allow_white_list"

        private const val YODA_UPDATE_WEB_SAMPLE_SWITCH = "yoda_update_web_sample_switch"

        /**
         * Built at runtime so the switch can deserialize a generic List<String>; the anonymous
         * TypeToken subclass below keeps the nested map's type arguments in the same way.
         */
        private val listType: Type = TypeToken.getParameterized(MutableList::class.java, String::class.java).type
        private val sampleType: Type = object: TypeToken<Map<String, Map<String, LoggerSampleRate>>>(){}.type
        /**
         * One shared empty map, used both for the first read and whenever a change delivers null.
         */
        private val defaultSampleValue = mutableMapOf<String, MutableMap<String, LoggerSampleRate>>()
    }

    /**
     * Unlike the other switch fields, it has a public setter.
     */
    var switchLoggerSample: Map<String, Map<String, LoggerSampleRate>> = Azeroth2.switch?.getValue(null, YODA_HYBIRD_BATCH_EVENT_RATE, sampleType, defaultSampleValue) ?: defaultSampleValue

    var switchWebViewCookieReport = Azeroth2.switch?.getBooleanValue(null, YODA_WEB_VIEW_ALL_CHAIN_LOG_COOKIE_SWITCH, true) ?: true
        private set

    var traceWebViewLoadEventList = Azeroth2.switch?.getValue(null, YODA_WEB_VIEW_ALL_CHAIN_LOG_LOAD_TRACE_LIST, listType, listOf<String>()) ?: listOf()
        private set

    /**
     * Has no fallback and is typed nullable; the listener below puts defaultListValue in place of
     * a null change.
     */
    var switchKsWebViewAllowLog: Map<String, List<Map<String, String>>>? = Azeroth2.switch?.getValue(null, YODA_KS_WEBVIEW_LOG_ALLOW_WHITE_LIST, YodaSwitchHelper.switchType, YodaSwitchHelper.defaultListValue)

    /**
     * Runs after the property initializers, so the log line shows the values just read.
     */
    init {
        addObserver()

        YodaLogUtil.i(TAG, "--- init switchWebViewReport:$switchLoggerSample,  switchWebViewCookieReport$switchWebViewCookieReport" +
                "traceWebViewLoadEventList:$traceWebViewLoadEventList")
    }

    private fun addObserver() {
        val sampleListener = object: IKwaiSwitchValueChangeListener<Map<String, Map<String, LoggerSampleRate>>> {
            override fun onChanged(key: String, value: Map<String, Map<String, LoggerSampleRate>>?) {
                YodaLogUtil.i(TAG, "logReport onChanged, key:$key, value:$value")
                // A null value resets the field to the empty default and does not keep the old
                // rates.
                switchLoggerSample = value ?: defaultSampleValue
                try {
                    // Sessions are only re-notified when YODA_UPDATE_WEB_SAMPLE_SWITCH is true;
                    // its default is false, so nothing is pushed without the switch service. An
                    // exception here is logged and does not reach the switch framework.
                    Azeroth2.switch?.getBooleanValue(null, YODA_UPDATE_WEB_SAMPLE_SWITCH, false)?.takeIf { it }?.let {
                        notifyAllMatchSession()
                    }
                } catch (e: Exception) {
                    YodaLogUtil.i(TAG, "--- logReport onChanged, exception:$e")
                }
            }
        }

        val cookieListener = object: IKwaiSwitchValueChangeListener<Boolean> {
            override fun onChanged(key: String, value: Boolean?) {
                YodaLogUtil.i(TAG, "logCookieReport onChanged, key:$key, value:$value")
                switchWebViewCookieReport = value ?: true
            }
        }

        val traceListener = object: IKwaiSwitchValueChangeListener<List<String>> {
            override fun onChanged(key: String, value: List<String>?) {
                YodaLogUtil.i(TAG, "traceList onChanged, key:$key, value:$value")
                traceWebViewLoadEventList = value ?: listOf()
            }
        }

        val whiteListListener = object: IKwaiSwitchValueChangeListener<Map<String, List<Map<String, String>>>> {
            override fun onChanged(key: String, value: Map<String, List<Map<String, String>>>?) {
                YodaLogUtil.i(TAG, "kswebview log white list onChanged, key:$key, value:$value")
                switchKsWebViewAllowLog = value ?: YodaSwitchHelper.defaultListValue
            }
        }
        // Each observer uses the same type and default as the initial read, so a later change
        // parses in the same way as the startup value.
        Azeroth2.switch?.addObserver(null, YODA_HYBIRD_BATCH_EVENT_RATE, sampleType, defaultSampleValue, sampleListener)
        Azeroth2.switch?.addObserver(null, YODA_WEB_VIEW_ALL_CHAIN_LOG_COOKIE_SWITCH, Boolean::class.java, true, cookieListener)
        Azeroth2.switch?.addObserver(null, YODA_WEB_VIEW_ALL_CHAIN_LOG_LOAD_TRACE_LIST, listType, listOf<String>(), traceListener)
        Azeroth2.switch?.addObserver(null, YODA_KS_WEBVIEW_LOG_ALLOW_WHITE_LIST, YodaSwitchHelper.switchType, YodaSwitchHelper.defaultListValue, whiteListListener)
    }

    /**
     * For every live session whose WebView still belongs to it and whose page URL parses, it
     * recomputes the sample with SampleTool and updates the logger and the page only if the rates
     * differ.
     */
    private fun notifyAllMatchSession() {
        YodaLogUtil.i(TAG, "--- notifyAllMatchSession ---")
        for (session in SessionManager.getSessionList()) {
            // Skips sessions that have ended and sessions that hold no WebView reference.
            if (session.sessionLogger.sessionEnd || session == null || session.sessionLogger.mYodaBaseWebView == null) {
                continue
            }
            val webView = session.sessionLogger.mYodaBaseWebView?.get()
            // The WebView may now serve another session, so only its current owner is updated.
            if (webView == null || webView.containerSession != session) {
                continue
            }
            // A session with no recorded page URL is skipped, since the sample lookup is keyed by
            // URI.
            val page = session.sessionLogger.hybridLoadStatEvent.urlPackage?.page ?: continue
            val uri: Uri? = try {
                Uri.parse(page)
            } catch (e: Exception) {
                YodaLogUtil.i(TAG, "--- notifyAllMatchSession, parse url fail, url:$page")
                null
            }
            if (uri == null) {
                continue
            }

            //判断是否有变化
            val sample = SampleTool.getLoggerSample(uri)
            val currentSampleRate = webView.sessionLogger.loggerSampleRate
            // The first test skips items that are equal, including both being null. The second
            // skips items whose six rate fields all match. For example, if only api differs, the
            // loop goes on to updateSampleRate.
            if (sample?.webSampleRateItem == currentSampleRate?.webSampleRateItem) {
                continue
            } else if (sample?.webSampleRateItem?.api == currentSampleRate?.webSampleRateItem?.api &&
                    sample?.webSampleRateItem?.resource == currentSampleRate?.webSampleRateItem?.resource &&
                    sample?.webSampleRateItem?.event == currentSampleRate?.webSampleRateItem?.event &&
                    sample?.webSampleRateItem?.error == currentSampleRate?.webSampleRateItem?.error &&
                    sample?.webSampleRateItem?.custom == currentSampleRate?.webSampleRateItem?.custom &&
                    sample?.webSampleRateItem?.webLog == currentSampleRate?.webSampleRateItem?.webLog) {
                continue
            }

            // The logger is updated first so that getSampleData serializes the new rates sent to
            // the page.
            session.sessionLogger.updateSampleRate(sample)
            webView?.notifySampleChange(GsonUtil.toJson(session.sessionLogger.getSampleData()))
        }
    }

}
