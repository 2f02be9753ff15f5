/*
 * Tracks the URLs of a loading page by load reason and keeps the resolved IDC info. updateUrl
 * decides which fields change for each reason and resolves IDC info only for load and
 * reloadWithIDC. It pushes cookie and bridge URLs to the WebViewCallback along with the IDC info
 * current at that moment.
 */
package com.kwai.yoda.bridge

import android.text.TextUtils
import com.kwai.yoda.idc.IDCManager
import com.kwai.yoda.kernel.idc.IDCLoadInfo
import com.kwai.yoda.util.YodaLogUtil

/**
 * 网页加载中的URL信息，包含IDC信息
 */
class WebViewUrlInfo(private val mWebViewCallback: WebViewCallback) {

    interface WebViewCallback {
        fun onSetCookieUrl(cookieUrl: String, idcLoadInfo: IDCLoadInfo?)
        fun onSetBridgeUrl(bridgeUrl: String, idcLoadInfo: IDCLoadInfo?)
    }

    var mIDCLoadInfo: IDCLoadInfo? = null
        private set
    var mPageUrl = ""
        private set
    var mCurrentUrl = ""
        private set
    var mLoadUrl = ""
        private set
    var mCookieUrl = ""
        private set
    var mBridgeUrl = ""
        private set

    fun updateUrl(url: String?, loadReason: String?) {
        YodaLogUtil.i(TAG, "url:$url,  loadReason:$loadReason")
        // url和 loadReason为null则return
        if (url == null || loadReason == null) return

        when (loadReason) {
            "page_started" -> {
                mLoadUrl = url
                // A start event for the IDC-replaced URL leaves mCurrentUrl at the requested URL.
                if (!TextUtils.equals(url, mIDCLoadInfo?.realLoadUrl)) {
                    mCurrentUrl = url
                }
                // When mIDCLoadInfo.isSameHost(url) is true, the cookie and bridge URLs stay as
                // they were.
                if (mIDCLoadInfo?.isSameHost(url) == true) return
                setCookieUrl(url)
                setBridgeUrl(url)
            }

            "load", "reloadWithIDC" -> {
                mPageUrl = url
                mCurrentUrl = url
                // IDC info must be resolved before the callbacks, because they receive
                // mIDCLoadInfo.
                updateIDCInfo(url, true)
                setCookieUrl(url)
                setBridgeUrl(url)
            }

            "reload", "back", "override" -> {
                mPageUrl = url
                // Clears the IDC info, so mLoadUrl becomes url; the bridge URL and mCurrentUrl are
                // left unchanged. Other reasons change nothing.
                updateIDCInfo(url)
                setCookieUrl(url)
            }
        }
    }

    companion object {
        private const val TAG = "WebViewUrlInfo"
    }

    /**
     * Ignores the argument whenever IDC info has a real load URL; a null url gives an empty
     * string.
     */
    fun getRealLoadUrl(url: String?): String = mIDCLoadInfo?.realLoadUrl ?: url.orEmpty()

    fun isIDCReplace(): Boolean = mIDCLoadInfo?.isReplace ?: false

    private fun updateIDCInfo(url: String, needIDC: Boolean = false) {
        mIDCLoadInfo = if (needIDC) IDCManager.getIDCUrlInfoByUrl(url) else null
        YodaLogUtil.i(
            TAG,
            "updateIDCInfo, url:$url,  needIDC:$needIDC, mIDCLoadInfo: ${mIDCLoadInfo?.realLoadHost}, ${mIDCLoadInfo?.realLoadUrl}"
        )
        mLoadUrl = mIDCLoadInfo?.realLoadUrl ?: url
    }

    private fun setCookieUrl(cookieUrl: String) {
        mCookieUrl = cookieUrl
        mWebViewCallback.onSetCookieUrl(cookieUrl, mIDCLoadInfo)
    }

    private fun setBridgeUrl(bridgeUrl: String) {
        mBridgeUrl = bridgeUrl
        mWebViewCallback.onSetBridgeUrl(bridgeUrl, mIDCLoadInfo)
    }
}
