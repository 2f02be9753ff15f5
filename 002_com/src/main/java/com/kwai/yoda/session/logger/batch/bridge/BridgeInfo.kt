/*
 * Gson-serialized record of one bridge call a page made. It holds the api, namespace and web view
 * type, whether the call had no callback, the result type, error message and bridge type, and the
 * params and response as strings. Every field is optional.
 */
package com.kwai.yoda.session.logger.batch.bridge

import com.google.gson.annotations.SerializedName

/**
 * A bridge call of a page, as logged.
 */
class BridgeInfo {
    @SerializedName("api") var api: String? = null
    @SerializedName("namespace") var namespace: String? = null
    @SerializedName("webview_type") var webViewType: String? = null
    @SerializedName("not_callback") var notCallback: Boolean? = null
    @SerializedName("result_type") var resultType: Int? = null
    @SerializedName("error_msg") var errorMsg: String? = null
    @SerializedName("bridge_type") var bridgeType: String? = null
    @SerializedName("params") var params: String? = null
    @SerializedName("response") var response: String? = null
}
