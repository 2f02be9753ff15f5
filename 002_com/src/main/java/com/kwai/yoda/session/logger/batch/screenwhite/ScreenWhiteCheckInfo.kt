/*
 * Gson-serialized outcome of a white-screen check: error and extra messages, a numeric state, an
 * image token and whether the page was judged white. Every field is optional.
 */
package com.kwai.yoda.session.logger.batch.screenwhite

import com.google.gson.annotations.SerializedName

/**
 * The result of a white-screen check of a page.
 */
class ScreenWhiteCheckInfo {
    @SerializedName("error_msg") var errorMsg: String? = null
    @SerializedName("state") var state: Int? = null
    @SerializedName("extra_msg") var extraMsg: String? = null
    @SerializedName("img_token") var imgToken: String? = null
    @SerializedName("is_white_screen") var isWhiteScreen: Boolean? = null
}
