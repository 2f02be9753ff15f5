/*
 * Builds two cookie maps. The common map is filled from app and device values read through the
 * Azeroth2 param extractor, plus the active network type. The HttpOnly map is filled by the
 * Azeroth API params. The optional blocker sees each map last, and whatever map it returns
 * replaces the built one.
 */
package com.kwai.yoda.kernel.cookie

import com.kwai.middleware.azeroth.Azeroth
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.skywalker.utils.NetworkUtils
import java.util.Locale

class CookieParamProcessor {
    companion object {
        const val KEY_LL = "ll"
        const val KEY_LONGITUDE = "lon"
        const val KEY_LATITUDE = "lat"
    }

    protected var blocker: CookieParamBlocker? = null

    /**
     * 设置Cookie生成前的拦截器
     * @param blocker Cookie参数拦截器
     */
    fun setCookieBlocker(blocker: CookieParamBlocker?) {
        this.blocker = blocker
    }

    /**
     * 生成普通Cookie参数
     *
     * @return 返回普通Cookie参数集合
     */
    fun getCommonCookie(): Map<String, String> {
        val extractor = Azeroth2.paramExtractor
        val map = mutableMapOf<String, String>()
        map["kpn"] = extractor.productName
        map["kpf"] = extractor.platform
        map["userId"] = extractor.userId
        map["did"] = extractor.deviceId
        map["c"] = extractor.channel.toUpperCase(Locale.US)
        map["ver"] = extractor.appShortVersion
        map["appver"] = extractor.appFullVersion
        map["language"] = extractor.language
        map["countryCode"] = extractor.countryIso.toUpperCase(Locale.US)
        map["sys"] = extractor.systemVersion
        map["mod"] = extractor.phoneModel
        // A coordinate of exactly 0.0 counts as unset, so its key is left out; for example,
        // longitude 0.0 with latitude 39.9 yields only lat.
        if (extractor.longitude != 0.0) {
            map[KEY_LONGITUDE] = extractor.longitude.toString()
        }
        if (extractor.latitude != 0.0) {
            map[KEY_LATITUDE] = extractor.latitude.toString()
        }
        map["net"] = NetworkUtils.getActiveNetworkTypeName(Azeroth2.appContext)
        map["deviceName"] = extractor.phoneModel
        // Without a blocker, the built map is returned as is.
        return blocker?.onGenerateCommonCookie(map) ?: map
    }

    fun getHttpOnlyCookie(): Map<String, String> {
        val cookies = mutableMapOf<String, String>()
        // The empty map is handed to processCookieMap to fill, and that call's return value is not
        // used.
        Azeroth.get().initParams
            .apiRequesterParams.apiParams.processCookieMap(cookies)
        return blocker?.onGenerateHttpOnlyCookie(cookies) ?: cookies
    }

}
