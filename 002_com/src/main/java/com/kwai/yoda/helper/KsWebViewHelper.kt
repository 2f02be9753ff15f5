/*
 * Holds one process-wide WebViewInfoProvider and answers version queries about the KwSdk webview.
 * initWebViewInfoProvider should run first: until it does, useKsWebView reports false, so
 * getWebViewVersion falls back to the KwSdk version name. Each version getter catches any
 * Throwable thrown by KwSdk, logs its message and returns an empty string instead.
 */
package com.kwai.yoda.helper

import com.kuaishou.webkit.extension.KwSdk
import com.kwai.yoda.interfaces.WebViewInfoProvider
import com.kwai.yoda.util.YodaLogUtil
import kotlin.jvm.JvmStatic

class KsWebViewHelper {
    companion object {

        private const val TAG = "KsWebViewHelper"

        /**
         * Set only by initWebViewInfoProvider, and a later call replaces the earlier provider.
         */
        private var sWebViewInfoProvider: WebViewInfoProvider? = null

        @JvmStatic
        fun initWebViewInfoProvider(provider: WebViewInfoProvider) {
            YodaLogUtil.i(TAG, "initWebViewInfoProvider")
            sWebViewInfoProvider = provider
        }


        @JvmStatic
        fun useKsWebView(): Boolean {
            // A missing provider counts as not using the KsWebView kernel.
            return sWebViewInfoProvider?.useKsWebViewKernel() ?: false
        }

        @JvmStatic
        fun getKsVersionName(): String {
            // Any failure, including errors rather than exceptions, yields an empty string, so
            // callers must accept "" as an unknown version.
            return try {
                KwSdk.getVersionName()
            } catch (t: Throwable) {
                YodaLogUtil.i(TAG, "getKsVersionName, e:${t.message}")
                ""
            }
        }

        @JvmStatic
        fun getKsCoreVersionName(): String {
            return try {
                KwSdk.getCoreVersionName()
            } catch (t: Throwable) {
                YodaLogUtil.i(TAG, "getKsCoreVersionName, e:${t.message}")
                ""
            }

        }

        /**
         * 获取当前 webview 的版本
         * 如果使用 KsWebView 内核则返回 KwSdk 的 coreVersionName
         * 否则返回 KwSdk 的 versionName
         */
        @JvmStatic
        fun getWebViewVersion(): String {
            return try {
                if (useKsWebView()) {
                    KwSdk.getCoreVersionName()
                } else {
                    KwSdk.getVersionName()
                }
            } catch (t: Throwable) {
                YodaLogUtil.i(TAG, "getWebViewVersion, e:${t.message}")
                ""
            }
        }
    }

}
