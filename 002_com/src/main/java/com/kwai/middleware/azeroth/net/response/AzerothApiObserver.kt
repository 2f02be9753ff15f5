package com.kwai.middleware.azeroth.net.response

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * An rx Observer of one API call, with the call's start, result and failure as hooks.
 */
abstract class AzerothApiObserver<T> : Observer<T> {
    lateinit var disposable: Disposable

    override fun onSubscribe(d: Disposable) {
        disposable = d
        onApiStart(d)
    }

    override fun onNext(t: T) {
        onApiSuccess(t)
    }

    override fun onError(e: Throwable) {
        onApiFail(e as? AzerothApiError ?: AzerothApiError(errorMessage = e.message, cause = e))
    }

    override fun onComplete() {}

    open fun onApiStart(d: Disposable) {}

    abstract fun onApiSuccess(result: T)

    abstract fun onApiFail(e: AzerothApiError)
}
