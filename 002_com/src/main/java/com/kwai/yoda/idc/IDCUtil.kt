/*
 * Converts a WebView request into a YodaResourceRequest. For a main-frame load that IDC routing
 * rewrote, it puts the original URL back as the uri; in every other case it wraps the request
 * unchanged.
 */
package com.kwai.yoda.idc

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceRequest
import com.kwai.middleware.skywalker.ext.nullAsFalse
import com.kwai.yoda.kernel.idc.IDCLoadInfo
import com.kwai.yoda.offline.model.YodaResourceRequest
import kotlin.jvm.JvmStatic

class IDCUtil {
    companion object {

        @JvmStatic
        fun convertIDCYodaResourceRequest(
            request: WebResourceRequest,
            idcLoadInfo: IDCLoadInfo?
        ): YodaResourceRequest {
            if (!request.isForMainFrame) return YodaResourceRequest(request)
            if (!idcLoadInfo?.isReplace.nullAsFalse()) {
                return YodaResourceRequest(request)
            }

            // 原始URL和要加载的URL地址一致
            if (TextUtils.equals(request.url.toString(), idcLoadInfo?.originalUrl)) {
                return YodaResourceRequest(request)
            }
            val originalUri = try {
                Uri.parse(idcLoadInfo?.originalUrl)
            } catch (e: Exception) {
                null
            }

            originalUri ?: return YodaResourceRequest(request)
            return YodaResourceRequest(request).setUri(originalUri)
        }
    }
}
