/*
 * Describes the host a page was actually loaded from after IDC switching. Gson serializes only the
 * host and reason fields, because the URLs and the replace flag are @Transient. isSameHost
 * compares a URL's host with realLoadHost, and isSamePage compares host and path with realLoadUrl.
 */
package com.kwai.yoda.kernel.idc

import android.net.Uri
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class IDCLoadInfo {
    /**
     * 原始需要加载的网页地址
     */
    @Transient
    var originalUrl: String? = null

    /**
     * 最终加载的 Host
     */
    @SerializedName("idc_switch_host")
    var realLoadHost: String? = null

    /**
     * 实际加载 URL 地址
     */
    @Transient
    var realLoadUrl: String? = null

    /**
     * 被替换的域名
     */
    @SerializedName("page_entry_host")
    var originalHost: String? = null

    /**
     * 是否是替换的IDC机房
     */
    @Transient
    var isReplace: Boolean = false

    /**
     * IDC 机房切换的原因
     */
    @SerializedName("idc_switch_reason")
    var switchReason: String? = null

    fun isSameHost(url: String): Boolean {
        val uri: Uri? = try {
            Uri.parse(url)
        } catch (e: Exception) {
            null
        }
        // A URL with no host gives true only when realLoadHost is also null, because
        // TextUtils.equals treats two nulls as equal.
        return uri?.let { TextUtils.equals(realLoadHost, it.host) } ?: false
    }

    fun isSamePage(url: String): Boolean {
        val uri: Uri? = try {
            Uri.parse(url)
        } catch (e: Exception) {
            null
        }
        if (uri == null) {
            return false
        }

        val uriS: Uri? = try {
            Uri.parse(realLoadUrl)
        } catch (e: Exception) {
            null
        } ?: return false

        // Query and fragment are ignored, so a/b?x=1 and a/b?x=2 count as the same page.
        return TextUtils.equals(uriS?.host, uri.host) && TextUtils.equals(uriS?.path, uri.path)
    }
}
