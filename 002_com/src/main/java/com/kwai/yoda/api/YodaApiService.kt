package com.kwai.yoda.api

import com.kwai.yoda.offline.model.OfflinePackageResponse
import io.reactivex.Observable

/**
 * The web container's server API.
 */
interface YodaApiService {
    /** Asks which offline packages to install, telling the server those installed here (JSON). */
    fun getOfflinePackageUpdate(
        isLowDevice: Boolean,
        isCrashFailOver: Boolean,
        packageInfo: String
    ): Observable<OfflinePackageResponse>
}
