package com.kwai.yoda.secure.xss

import com.google.gson.annotations.SerializedName

/**
 * Filled from switch JSON; a missing onlyCookieWhiteHost counts as false, a missing urlList as
 * empty.
 */
class XSSWhiteHostConfig {
    //若为 true，则仅在 cookie 白名单列表中的 host 生效，false 则无此限制
    @SerializedName("only_cookie_white_host")
    var onlyCookieWhiteHost: Boolean? = null

    //额外的白名单 host 列表
    @SerializedName("extend_hosts")
    var urlList: List<String>? = null
}
