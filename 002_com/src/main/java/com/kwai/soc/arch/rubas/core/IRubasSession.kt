package com.kwai.soc.arch.rubas.core

import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule

import kotlin.random.Random

/**
 * define session behaviors of Rubas.
 */
interface IRubasSession : IEventDispatcherByWorker, IJsonLogger<IUsageDataFactory> {

    /**
     * Reason codes passed to onEnd and requestEndSession, and on to aggregate. Keep the values
     * distinct so one reason never reads as another. UNKNOWN is the only negative code.
     */
    companion object {
        const val END_REASON_NORMAL = 1
        const val END_REASON_UNKNOWN = -1
        const val END_REASON_DROP = 2
        const val END_REASON_TIMEOUT = 3
    }

    /**
     * get belong handler of this session
     */
    val handler: IRubasRuleHandler

    /**
     * get belong rule of this session
     */
    val rule: RubasRule

    /**
     * get a random identity, a new one on each call unless overridden.
     */
    val identityId: Long
        get() = Random.nextLong()

    /**
     * get a tag for zombie session
     */
    val zombieTag: String

    /**
     * get how long this session is already alive
     */
    val alreadyAlive: Long

    /**
     * if there is any data factory registered
     */
    fun hasAnyDataFactory(): Boolean

    /**
     * get count of data factories that have registered
     */
    val dataFactoryCount: Int

    /**
     * get local attr dimension
     */
    val localDimensions: Map<String, String>?

    /**
     * get the begin timestamp
     */
    val beganTimestamp: Long
        get() = Long.MIN_VALUE

    /**
     * generate data factories
     */
    fun generateDataFactory()

    /**
     * handling trigger begin event
     */
    fun onBegin(re: RubasEvent)

    /**
     * get the nano time of the begin event
     */
    val beganEventNano: Long

    /**
     * get last active timestamp
     */
    val lastActiveTimestamp: Long

    /**
     * handling trigger end event, see END_REASON_XXX
     */
    fun onEnd(re: RubasEvent?, reason: Int)
}
