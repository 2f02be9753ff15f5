/*
 * Gson-serialized HTTP error of one request made by a page: its url, status code and reason text.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

/**
 * An HTTP error of a page's request.
 */
class HttpErrorItem {
    @SerializedName("url")
    var url: String? = null

    @SerializedName("status_code")
    var statusCode: Int? = null

    @SerializedName("reason")
    var reason: String? = null
}
