/*
 * Carries session messages through one serialized PublishSubject. post may be called from any
 * thread, and toObservable gives each subscriber only the messages of the class it asks for.
 */
package com.kwai.yoda.session.logger

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The bus session messages travel on to their reporters.
 */
class LoggerEventMessageBus {
    /**
     * A PublishSubject delivers only to current subscribers, so messages posted before a subscribe
     * are never replayed.
     */
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(message: Any) {
        bus.onNext(message)
    }

    fun <T> toObservable(type: Class<T>): Observable<T> = bus.ofType(type)
}
