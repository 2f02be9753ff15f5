/*
 * Merges the numbers reported for one rule, identity name and dimension snapshot into a single
 * delayed call. The first value for a key creates a cache entry and posts a ten-second task to the
 * worker. Later values inside that window are added to the entry. When the task runs, it removes
 * the key and passes the total to consumeAction.
 */
package com.kwai.soc.arch.rubas.core.internal.util

import com.kwai.soc.arch.rubas.base.IWorker
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule

object BatchHelper {

    private val cache: MutableMap<String, CacheBean> by lazy {
        mutableMapOf()
    }

    /**
     * 对相同规则、Identity Name 与维度的数值进行批量。第一次调用时缓存该数值，并在 10 秒后触发 consumeAction；
     * 在此期间的后续调用只累加缓存中的数值。
     */
    fun batch(
        rule: RubasRule,
        identityName: String,
        session: IRubasSession,
        value: Int,
        worker: IWorker,
        consumeAction: (identityName: String, value: Int) -> Unit
    ) {
        // Sessions whose snapped dimensions give the same hash share one batch for the same rule
        // and identity name.
        val key =
            "${rule.name}-$identityName-${
                DimensionHelper.getHashForDimensions(
                    DimensionHelper.snapDimensions(rule, session)
                )
            }"
        val cacheBean = cache[key]
        if (cacheBean == null) {
            val newCache = CacheBean(identityName, value)
            cache[key] = newCache
            LogUtil.debug("BATCH") { "Cache a new batch for key:$key" }

            // The task reads newCache.value when it runs, not when it is posted, so any additions
            // made while it waits are included.
            worker.post({
                cache.remove(key)
                LogUtil.debug("BATCH") { "Fire batch consume task for key: $key" }
                // Example: values 3 and then 4 inside the window reach the callback as 7. A value
                // that arrives after the key was removed starts a new batch and a new timer.
                consumeAction(newCache.identityName, newCache.value)
            }, delayMs = 10_000L)
        } else {
            LogUtil.debug("BATCH") { "Hit batch, plus value: $value for key: $key" }
            // This changes the same object the pending task holds, so no new task is posted.
            cacheBean.value += value
        }
    }

}
