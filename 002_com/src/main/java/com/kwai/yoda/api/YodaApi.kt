/*
 * getOfflinePackageUpdate wraps a blocking HTTP POST in Observable.fromCallable, so nothing is
 * sent until subscription, and the POST then runs on the subscribing thread. The JSON body is
 * parsed with GsonUtil into OfflinePackageResponse. Any exception thrown along the way becomes the
 * Observable's error: no host, a non-2xx status, a result other than 1, or an I/O or parse
 * failure.
 */
package com.kwai.yoda.api

import com.kwai.middleware.azeroth.Azeroth
import com.kwai.middleware.azeroth.net.response.AzerothApiError
import com.kwai.yoda.offline.model.OfflinePackageResponse
import com.kwai.yoda.util.GsonUtil
import io.reactivex.Observable
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Calls the web container's server API on the first host of the middleware's API requester
 * params, as form POSTs answered with {"result":1, ...data} JSON.
 */
class YodaApi {
    val api: YodaApiService = object : YodaApiService {
        override fun getOfflinePackageUpdate(
            isLowDevice: Boolean,
            isCrashFailOver: Boolean,
            packageInfo: String
        ): Observable<OfflinePackageResponse> = Observable.fromCallable {
            val body = post(
                PATH_OFFLINE_PACKAGE_UPDATE, mapOf(
                    "isLowDevice" to isLowDevice.toString(),
                    "isCrashFailOver" to isCrashFailOver.toString(),
                    "packageList" to packageInfo
                )
            )
            GsonUtil.fromJson(body, OfflinePackageResponse::class.java)
        }
    }

    private fun baseUrl(): String {
        val params = Azeroth.get().initParams.apiRequesterParams
        // An empty or missing host list fails the call before any connection is opened.
        val host = params.hosts?.firstOrNull() ?: throw AzerothApiError(errorMessage = "No API host")
        return (if (params.useHttps()) "https://" else "http://") + host
    }

    private fun post(path: String, form: Map<String, String>): String {
        val connection = URL(baseUrl() + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // Each key and value is URL-encoded in UTF-8 and joined with &. For example, key "a b"
            // with value "1" becomes a+b=1.
            val text = form.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }
            // use closes the stream after writing, and Kotlin's toByteArray defaults to UTF-8,
            // matching the encoding above.
            connection.outputStream.use { it.write(text.toByteArray()) }
            val code = connection.responseCode
            if (code !in 200..299) {
                throw AzerothApiError(code, "HTTP $code")
            }
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(body)
            // A body without result counts as 0, and so as a failure.
            val result = json.optInt("result", 0)
            if (result != 1) {
                throw AzerothApiError(result, json.optString("error_msg"))
            }
            return body
        } finally {
            // Disconnect runs on success and after every throw above.
            connection.disconnect()
        }
    }

    companion object {
        const val PATH_OFFLINE_PACKAGE_UPDATE = "/rest/yoda/offline/package/update"
    }
}
