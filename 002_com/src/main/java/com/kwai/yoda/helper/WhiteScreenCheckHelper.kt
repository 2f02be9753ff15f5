/*
 * Decides whether a web view page gets a white-screen check, then runs that check through an
 * external white-screen SDK. matchConfig loads a list of check configs from a remote switch and
 * returns the first one whose rule URLs partly match the page URL. decideStartEveWhiteScreen
 * records a start time and asks initEveWhiteScreen for the SDK state. It then waits on the init
 * Observable when one is returned, starts the check, and reports each outcome through the web
 * view's session logger. The companion fields are shared static state: once whiteScreenSDKInited
 * is true, every later init call returns success at once.
 */
package com.kwai.yoda.helper

import android.net.Uri

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.kwai.adclient.ksevewhitescreen.EveWhiteScreenSDKHelper
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.kwitch.IKwaiSwitchValueChangeListener
import com.kwai.middleware.azeroth.scheduler.AzerothSchedulers
import com.kwai.middleware.skywalker.ext.neverDispose
import com.kwai.yoda.bridge.YodaBaseWebView
import com.kwai.yoda.session.logger.batch.screenwhite.TimeData
import com.kwai.yoda.util.YodaLogUtil
import com.velbeno.gifshow.ad.eve.IEveWhiteScreenSDKManager

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class WhiteScreenCheckHelper {

    companion object {
        private const val TAG: String = "WhiteScreenCheckHelper"
        private const val SWITCH_YODA_SCREEN_WHITE_CHECK = "yoda_screen_white_check"
        /**
         * Stays null until getSWhiteCheckConfigs loads it; after that the switch listener replaces
         * it, but only with non-null values.
         */
        private var sWhiteCheckConfigs: List<WhiteCheckConfig>? = null
        /**
         * Set to true when the SDK reports itself available or an init Observable emits true;
         * nothing in this class sets it back to false.
         */
        private var whiteScreenSDKInited = false

        private fun setSWhiteCheckConfigs(sWhiteCheckConfigs: List<WhiteCheckConfig>?) {
            this.sWhiteCheckConfigs = sWhiteCheckConfigs
        }

        private fun getSWhiteCheckConfigs(): List<WhiteCheckConfig>? {
            if (sWhiteCheckConfigs != null) {
                return sWhiteCheckConfigs
            }
            // Reads the list with an empty list as the default. If Azeroth2.switch is null, the
            // cache stays null and the next call tries again.
            Azeroth2.switch?.run {
                sWhiteCheckConfigs =
                    getValue(null, SWITCH_YODA_SCREEN_WHITE_CHECK, TypeToken.getParameterized(List::class.java, WhiteCheckConfig::class.java).type, arrayListOf())
            }
            // Keeps the cache current when the switch value changes later; a null update is
            // dropped, so the last good list stays in use.
            Azeroth2.switch?.addObserver(null, SWITCH_YODA_SCREEN_WHITE_CHECK, TypeToken.getParameterized(List::class.java, WhiteCheckConfig::class.java).type, null, object : IKwaiSwitchValueChangeListener<List<WhiteCheckConfig>> {
                override fun onChanged(key: String, value: List<WhiteCheckConfig>?) {
                    if (value != null) {
                        sWhiteCheckConfigs = value
                    }
                }
            })
            return sWhiteCheckConfigs
        }

        @JvmStatic
        fun matchConfig(mainUrl: String?): WhiteCheckConfig? {
            // A URL that cannot be parsed returns null, the same result as no match.
            val uri = try {
                Uri.parse(mainUrl)
            } catch (e: Throwable) {
                return null
            }
            // find returns the first matching config in list order, so when several configs match,
            // the one earlier in the switch value wins.
            return getSWhiteCheckConfigs()?.find { YodaSwitchHelper.isPartlyMatchUrlList(uri, null, it.ruleUrls) }
        }

        /**
         * @param preload 为true时在后台初始化sdk并直接返回，否则在结果中返回初始化的Observable
         * */
        @JvmStatic
        fun initEveWhiteScreen(preload: Boolean): InitResult {
            if (whiteScreenSDKInited) return InitResult().apply {
                result = true
            }
            // Any Exception while fetching the SDK is treated the same as an absent SDK.
            val eveWhiteScreenSDKManager: IEveWhiteScreenSDKManager? = try {
                EveWhiteScreenSDKHelper.getEveWhiteScreenSDK()
            } catch (e: Exception) {
                null
            }
            if (eveWhiteScreenSDKManager == null) {
                YodaLogUtil.i(TAG, "init, " + "EveWhiteScreenSDK is null")
                return InitResult().apply {
                    result = false
                    errorMsg = " EveWhiteScreenSDK is null"
                }
            }
            // An SDK that is already available counts as initialized without calling init.
            if (eveWhiteScreenSDKManager.isAvailable) {
                YodaLogUtil.i(TAG, "init, " + "EveWhiteScreenSDK isAvailable")
                whiteScreenSDKInited = true
                return InitResult().apply {
                    result = true
                }
            }
            // Preload runs init in the background and returns result true before init finishes;
            // the flag is set only if init emits true.
            if (preload) {
                eveWhiteScreenSDKManager.init()
                    .subscribe(Consumer {
                        if (it) {
                            whiteScreenSDKInited = true
                        } else {
                            YodaLogUtil.i(TAG, "init, " + "EveWhiteScreenSDK init fail")
                        }
                    }, Consumer {
                        YodaLogUtil.e(TAG, "init, ${it.message}")
                    }).neverDispose()
            } else {
                // The init Observable is not subscribed here, so the caller must subscribe to it
                // and set the flag, as decideStartEveWhiteScreen does.
                return InitResult().apply {
                    result = true
                    whiteScreenSDKInit = eveWhiteScreenSDKManager.init()
                }
            }
            return InitResult().apply {
                result = true
            }
        }

        /**
         * @param delayTime 延时检测时间
         * @param reportMsg 自定义上报内容
         * @param needImgUpload 是否需要截屏上传，默认上传
         * @param extraInfo 额外信息
         * */
        @JvmStatic
        fun decideStartEveWhiteScreen(webView: YodaBaseWebView, delayTime: Long?  = 0, reportMsg: JsonObject? = null,
                                      needImgUpload: Boolean? = true, extraInfo: JsonObject? = null) {
            // The start time is taken before init, so the reported timing includes any SDK init
            // delay.
            val timeData = TimeData().apply {
                this.checkStartTime = System.currentTimeMillis()
            }
            val eveInitResult = initEveWhiteScreen(false)
            // Example: the SDK is present but not yet available, so init returns an Observable. If
            // it emits true, sdkInitTime is stamped and the check starts. If it emits false or
            // errors, a failure is reported. The early return skips the result branch below.
            if (eveInitResult.whiteScreenSDKInit != null) {
                eveInitResult.whiteScreenSDKInit?.subscribe(Consumer {
                    if (it) {
                        whiteScreenSDKInited = true
                        timeData.sdkInitTime = System.currentTimeMillis()
                        startEveWhiteScreen(webView, delayTime, reportMsg, needImgUpload, extraInfo, timeData)
                    } else {
                        YodaLogUtil.i(TAG, "EveWhiteScreenSDK init fail")
                        webView.sessionLogger.reportScreenWhiteCheckBatchEvent(
                                success = false,
                                msg = "EveWhiteScreenSDK init fail",
                                timeData = timeData
                        )
                    }
                }, Consumer {
                    YodaLogUtil.e(TAG, it.message)
                    webView.sessionLogger.reportScreenWhiteCheckBatchEvent(
                            success = false,
                            msg = "EveWhiteScreenSDK init fail，${it.message}",
                            timeData = timeData
                    )
                }).neverDispose()
                return
            }
            // Reached when the SDK was already inited or available (result true), or missing
            // (result false, with errorMsg set).
            if (eveInitResult.result == true) {
                startEveWhiteScreen(webView, delayTime, reportMsg, needImgUpload, extraInfo, timeData)
            } else {
                webView.sessionLogger.reportScreenWhiteCheckBatchEvent(
                        success = false,
                        msg = eveInitResult.errorMsg,
                        timeData = timeData
                )
            }
        }

        private fun startEveWhiteScreen(webView: YodaBaseWebView, delayTime: Long?, reportMsg: JsonObject?,
                                        needImgUpload: Boolean?, extraInfo: JsonObject?, timeData: TimeData?) {
            // Called only after init reported success, so the SDK is fetched here without the
            // try/catch used in initEveWhiteScreen. Null delay and upload options fall back to 0
            // and true, and the session id is passed with the check. Results are observed on the
            // main thread before being reported.
            EveWhiteScreenSDKHelper.getEveWhiteScreenSDK()
                .startEveWhiteScreenWithOption(
                    webView,
                    null,
                    delayTime ?: 0,
                    reportMsg,
                    needImgUpload ?: true,
                    webView.containerSession.sessionId,
                    extraInfo
                )
                .observeOn(AzerothSchedulers.mainThread())
                .subscribe(Consumer {
                    webView.sessionLogger.reportScreenWhiteCheckBatchEvent(
                            whiteScreenResponse = it,
                            timeData = timeData
                    )
                }, Consumer {
                    YodaLogUtil.e(TAG, it.message)
                    webView.sessionLogger.reportScreenWhiteCheckBatchEvent(
                            success = false,
                            msg = "fail, ${it.message}",
                            timeData = timeData
                    )
                }).neverDispose()
        }
    }


    /**
     * Parsed from the switch JSON; ruleUrls is what matchConfig passes to isPartlyMatchUrlList,
     * while checkTime and delayMs are not read in this class.
     */
    class WhiteCheckConfig {
        @SerializedName("rules_url")
        var ruleUrls: Map<String, List<Map<String, String>>>? = null

        @SerializedName("check_time")
        var checkTime: String? = null

        @SerializedName("delayMs")
        var delayMs: Long? = null
    }

    /**
     * result tells the caller whether the check may proceed. whiteScreenSDKInit is non-null only
     * when preload is false and the SDK still needs init.
     */
    class InitResult {
        @SerializedName("result")
        var result: Boolean? = null

        @SerializedName("whiteScreenSDKInit")
        var whiteScreenSDKInit: Observable<Boolean>? = null

        @SerializedName("errorMsg")
        var errorMsg: String? = null
    }
}
