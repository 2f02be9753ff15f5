/*
 * Gson-serialized id and url of the session of the page that opened this one.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

/**
 * The session of the page this page was opened from.
 */
class ReferSessionInfo {
    @SerializedName("refer_session_id")
    var referSessionId: String? = null

    @SerializedName("refer_url")
    var referUrl: String? = null
}
