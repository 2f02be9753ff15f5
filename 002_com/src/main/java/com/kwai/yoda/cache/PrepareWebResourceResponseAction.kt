/*
 * Runs one web-load preparation pass as a callable: it loads the UA, starts a pre-connect or DNS
 * resolve unless one already ran, and may inject memory cache.
 */
package com.kwai.yoda.cache

import com.kwai.yoda.connect.pre.YodaPreConnectManager
import com.kwai.yoda.session.logger.webviewload.XCacheInfo
import com.kwai.yoda.util.YodaLogUtil
import kotlin.jvm.internal.Ref

class PrepareWebResourceResponseAction internal constructor(
    private val prepareTask: XCacheInfo,
    private val cacheConfig: Ref.ObjectRef<YodaXConfig.CacheConfig>
) : () -> Unit {
    override fun invoke() {
        YodaXCache.loadUAFromWeb()

        if (!YodaPreConnectManager.ksPreConnectBefore) {
            YodaPreConnectManager.ksPreConnectOrDNSResolve(prepareTask)
            YodaLogUtil.d("YodaXCache", "[YodaXCache] ksPreConnectUrl on ui")
        }

        // A null enableBlink counts as off, and element is read when invoke runs, not at
        // construction.
        if (cacheConfig.element.enableBlink == true) {
            YodaXCache.decideInjectMemoryCache(prepareTask)
        }
    }
}
