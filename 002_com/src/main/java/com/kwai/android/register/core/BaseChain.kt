/*
 * Generic base for the push processing chains: a subclass passes itself as T, along with its
 * interceptor list. The first proceed starts the run. Each proceed that an interceptor makes runs
 * the next interceptor inside that call, so the whole run is nested on one call stack, and
 * onChainEnd runs at the deepest point.
 */
package com.kwai.android.register.core

import android.content.Context
import com.kwai.android.common.bean.Channel
import com.kwai.android.common.intercept.Interceptor

/**
 * Runs its interceptors in order: each calls [proceed] to hand on to the next. An interceptor
 * that does not call it ends the chain there ([isAbort]); one that throws ends it with the
 * [exception].
 */
abstract class BaseChain<T : BaseChain<T>>(
    val context: Context,
    val channel: Channel,
    private val interceptors: List<Interceptor<T>>,
) {
    /** Parameters handed on to the event log. */
    val deliverParam: MutableMap<String, String> = mutableMapOf()

    var exception: Throwable? = null

    /** Whether the chain stopped before its last interceptor. */
    var isAbort = false
        private set

    /**
     * Position of the next interceptor to run. It only moves forward, so a chain can run only
     * once.
     */
    private var index = 0

    @Suppress("UNCHECKED_CAST")
    fun proceed() {
        if (index >= interceptors.size) {
            onChainEnd()
            return
        }
        // The index advances before the call so that the interceptor's own proceed reaches the
        // next interceptor.
        val position = index++
        try {
            interceptors[position].intercept(this as T)
        } catch (t: Throwable) {
            // A throw ends the chain but is not rethrown; subclasses see it through onException.
            exception = t
            onException(t)
        }
        // An index that has not moved means the interceptor did not hand on. For example, with
        // three interceptors and the second returning without proceed, position is 1 and index is
        // 2, so isAbort is set. When the last interceptor does not hand on, isAbort stays false
        // and onChainEnd never runs.
        if (index == position + 1 && position < interceptors.size - 1) {
            isAbort = true
        }
    }

    /** Called once every interceptor has handed on. */
    protected open fun onChainEnd() {}

    protected open fun onException(t: Throwable) {}
}
