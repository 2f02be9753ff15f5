/*
 * Process-wide bus on one serialized PublishSubject, so post may be called from any thread.
 * toObservable keeps instances of the class and its subclasses, and observers see only events
 * posted after they subscribe.
 */
package com.kwai.middleware.skywalker.bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * In-process event bus: posted objects reach the observers of their class.
 */
object MessageBus {
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    @JvmStatic
    fun post(event: Any) {
        bus.onNext(event)
    }

    @JvmStatic
    fun <T> toObservable(type: Class<T>): Observable<T> = bus.ofType(type)
}
